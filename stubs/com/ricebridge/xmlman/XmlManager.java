/* Stand-in for the xmlman library (not served by any registry): record-oriented XML loading (SAX) and saving,
 * written for this project from its callers. */
package com.ricebridge.xmlman;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.helpers.DefaultHandler;

/** Reads and writes XML files as flat records laid out by a {@link RecordSpec}. */
public class XmlManager {

    private final RecordSpec recordSpec;
    private final XmlSpec xmlSpec = new XmlSpec();
    private final XmlStats stats = new XmlStats();

    /** Creates a manager for the given record layout. */
    public XmlManager(RecordSpec recordSpec) {
        this.recordSpec = recordSpec;
    }

    /** Gives the XML settings used by load and save, to be changed in place. */
    public XmlSpec getXmlSpec() {
        return xmlSpec;
    }

    /** Gives the counters of the last load or save. */
    public XmlStats getStats() {
        return stats;
    }

    /**
     * Streams the input (left open) with SAX and hands each record element to the listener.
     * Element text is the element's own character data (not its children's), trimmed; only the
     * first match of a field counts; a field with no match, or "." with no own text, is null.
     */
    public void load(InputStream in, RecordListener listener) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(xmlSpec.namespaceAware);
        for (Map.Entry<String, Boolean> feature : xmlSpec.saxFeatures.entrySet()) {
            factory.setFeature(feature.getKey(), feature.getValue());
        }
        InputSource source = new InputSource(in);
        source.setEncoding(xmlSpec.encoding);
        stats.totalRecords = 0;
        listener.setXmlSpec(xmlSpec);
        listener.setFieldNames(recordSpec.fieldPaths);
        listener.startProcess();
        factory.newSAXParser().parse(source, new RecordHandler(listener));
        listener.endProcess();
    }

    /** Writes the records given by the provider, then flushes and closes the output stream. */
    public void save(OutputStream out, RecordProvider provider) throws Exception {
        provider.setXmlSpec(xmlSpec);
        provider.setFieldNames(recordSpec.fieldPaths);
        provider.startProcess();
        write(out, provider::hasNextRecord, provider::nextRecord);
        provider.endProcess();
    }

    /**
     * Writes the records (String[] in field order) of a list, then flushes and closes the output
     * stream; an empty list writes the enclosing elements only.
     */
    public void save(OutputStream out, List<?> records) throws Exception {
        Iterator<?> it = records.iterator();
        write(out, it::hasNext, () -> (String[]) it.next());
    }

    private void write(OutputStream out, BooleanSupplier hasNext, Supplier<String[]> next)
        throws IOException {
        String[] steps = split(recordSpec.recordPath);
        int depth = steps.length - 1;
        stats.totalRecords = 0;
        String encoding = xmlSpec.encoding == null ? "UTF-8" : xmlSpec.encoding;
        try (OutputStream o = out; Writer w = new BufferedWriter(new OutputStreamWriter(o, encoding))) {
            if (xmlSpec.header != null) {
                w.write(xmlSpec.header + "\n");
            }
            StringBuilder declarations = new StringBuilder();
            xmlSpec.namespaces.forEach((prefix, uri) -> declarations.append(" xmlns")
                .append(prefix.isEmpty() ? "" : ":" + prefix).append("=\"").append(escape(uri, true)).append('"'));
            for (int i = 0; i < depth; i++) {
                w.write("  ".repeat(i) + "<" + steps[i] + (i == 0 ? declarations : "") + ">\n");
            }
            while (hasNext.getAsBoolean()) {
                String[] record = next.get();
                Node node = new Node(steps[depth]);
                for (int i = 0; i < recordSpec.fieldPaths.length && i < record.length; i++) {
                    if (record[i] != null) {
                        node.put(split(recordSpec.fieldPaths[i]), record[i]);
                    }
                }
                node.write(w, depth);
                stats.totalRecords++;
            }
            for (int i = depth - 1; i >= 0; i--) {
                w.write("  ".repeat(i) + "</" + steps[i] + ">\n");
            }
        }
    }

    /** Splits a path into its steps, dropping empty and "." steps. */
    private static String[] split(String path) {
        return Arrays.stream(path.split("/")).filter(s -> !s.isEmpty() && !s.equals("."))
                     .toArray(String[]::new);
    }

    /** Escapes markup characters, and in attributes the whitespace a parser would normalise. */
    private static String escape(String s, boolean attribute) {
        s = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
             .replace("\r", "&#13;");
        return attribute ? s.replace("\n", "&#10;").replace("\t", "&#9;") : s;
    }

    /** An element of a record being written. */
    private static final class Node {
        private final String name;
        private final Map<String, String> attributes = new LinkedHashMap<>();
        private final Map<String, Node> children = new LinkedHashMap<>();
        private String text;

        Node(String name) {
            this.name = name;
        }

        /** Places a value at a field path, reusing or creating the elements on the way. */
        void put(String[] steps, String value) {
            boolean attribute = steps.length > 0 && steps[steps.length - 1].startsWith("@");
            Node target = this;
            for (int i = 0; i < steps.length - (attribute ? 1 : 0); i++) {
                target = target.children.computeIfAbsent(steps[i], Node::new);
            }
            if (attribute) {
                target.attributes.put(steps[steps.length - 1].substring(1), value);
            } else {
                target.text = value;
            }
        }

        void write(Writer w, int depth) throws IOException {
            String indent = "  ".repeat(depth);
            w.write(indent + "<" + name);
            for (Map.Entry<String, String> a : attributes.entrySet()) {
                w.write(" " + a.getKey() + "=\"" + escape(a.getValue(), true) + "\"");
            }
            if (children.isEmpty() && text == null) {
                w.write("/>\n");
                return;
            }
            w.write(">" + (text == null ? "" : escape(text, false)));
            if (!children.isEmpty()) {
                w.write("\n");
                for (Node child : children.values()) {
                    child.write(w, depth + 1);
                }
                w.write(indent);
            }
            w.write("</" + name + ">\n");
        }
    }

    /** SAX handler matching record elements and collecting their fields. */
    private final class RecordHandler extends DefaultHandler {
        private final RecordListener listener;
        private final int depth;               // number of steps of the record path
        private final String recordKey;
        private final String[] fieldKeys;      // such as "a/b" or "a/@b" made of step keys; "" for "."
        private final List<String> path = new ArrayList<>();
        private final Deque<StringBuilder> texts = new ArrayDeque<>();
        private Locator locator;
        private String[] values;               // the record being read, null outside records
        private long line;

        RecordHandler(RecordListener listener) {
            this.listener = listener;
            String[] steps = split(recordSpec.recordPath);
            depth = steps.length;
            recordKey = keyOf(steps);
            fieldKeys = Arrays.stream(recordSpec.fieldPaths).map(p -> keyOf(split(p))).toArray(String[]::new);
        }

        private String keyOf(String[] steps) {
            return Arrays.stream(steps).map(this::key).collect(Collectors.joining("/"));
        }

        /** Key of a step: as written, or "{uri}local" when namespace aware (unprefixed attribute: no URI). */
        private String key(String step) {
            boolean attribute = step.startsWith("@");
            String name = attribute ? step.substring(1) : step;
            int colon = name.indexOf(':');
            String prefix = colon < 0 ? "" : name.substring(0, colon);
            String uri = colon < 0 && attribute ? "" : xmlSpec.namespaces.getOrDefault(prefix, "");
            return xmlSpec.namespaceAware ? (attribute ? "@{" : "{") + uri + "}" + name.substring(colon + 1)
                                          : step;
        }

        private String nameKey(String uri, String localName, String qName) {
            return xmlSpec.namespaceAware ? "{" + uri + "}" + localName : qName;
        }

        /** Key of the open elements below the record element, plus a last step when not null. */
        private String relative(String step) {
            List<String> steps = new ArrayList<>(path.subList(depth, path.size()));
            if (step != null) {
                steps.add(step);
            }
            return String.join("/", steps);
        }

        /** Gives the value to the fields with this key that have no value yet. */
        private void set(String key, String value) {
            for (int i = 0; i < fieldKeys.length; i++) {
                if (values[i] == null && fieldKeys[i].equals(key)) {
                    values[i] = value;
                }
            }
        }

        @Override
        public void setDocumentLocator(Locator locator) {
            this.locator = locator;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attrs) {
            path.add(nameKey(uri, localName, qName));
            if (values == null) {
                if (path.size() != depth || !String.join("/", path).equals(recordKey)) {
                    return;
                }
                values = new String[fieldKeys.length];
                line = locator == null ? -1 : locator.getLineNumber();
            }
            for (int a = 0; a < attrs.getLength(); a++) {
                String name = nameKey(attrs.getURI(a), attrs.getLocalName(a), attrs.getQName(a));
                set(relative("@" + name), attrs.getValue(a));
            }
            texts.push(new StringBuilder());
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            if (values != null) {
                texts.peek().append(ch, start, length);
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            if (values != null) {
                String text = texts.pop().toString().trim();
                if (path.size() > depth || !text.isEmpty()) {
                    set(relative(null), text);
                }
                if (path.size() == depth) {
                    stats.totalRecords++;
                    listener.handleRecord(values, line);
                    values = null;
                }
            }
            path.remove(path.size() - 1);
        }
    }
}
