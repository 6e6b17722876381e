/*
 * Answers an XPath engine's namespace questions in both directions from one prefix-to-URI map,
 * looking each one up anew on every call.
 */
package velvinex.jdbc.xml.h2.store;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.namespace.NamespaceContext;

/**
 * The namespaces a table declares, for resolving the prefixes of its XPath expressions.
 */
class UserNamespaceContext implements NamespaceContext {

    private Map<String, String> namespaces;

    /**
     * @param namespaces the namespace URIs by prefix
     */
    UserNamespaceContext(Map<String, String> namespaces) {
        this.namespaces = namespaces;
    }

    public String getNamespaceURI(String prefix) {
        String uri = namespaces.get(prefix);
        // An undeclared prefix yields NULL_NS_URI, not null.
        return uri != null ? uri : XMLConstants.NULL_NS_URI;
    }

    public String getPrefix(String namespaceURI) {
        // When several prefixes share a URI, which one comes first follows the map's iteration
        // order.
        Iterator<String> prefixes = getPrefixes(namespaceURI);
        return prefixes.hasNext() ? prefixes.next() : null;
    }

    public Iterator<String> getPrefixes(String namespaceURI) {
        // A new list is built on each call, so the iterator ignores later map changes.
        List<String> prefixes = new ArrayList<String>();
        for (Map.Entry<String, String> entry : namespaces.entrySet()) {
            if (entry.getValue().equals(namespaceURI)) {
                prefixes.add(entry.getKey());
            }
        }
        return prefixes.iterator();
    }
}
