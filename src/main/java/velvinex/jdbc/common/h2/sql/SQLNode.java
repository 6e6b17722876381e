package velvinex.jdbc.common.h2.sql;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * A node of a parsed command's tree: its name, properties and child nodes.
 */
public class SQLNode {

    private String name;

    private Properties properties = new Properties();

    private List<SQLNode> children = new ArrayList<SQLNode>();

    /**
     * @param name the node name
     */
    public SQLNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }

    public void addChild(SQLNode child) {
        children.add(child);
    }

    /**
     * @param childName a child node's name
     * @return the one child of that name, or null when there is none
     * @throws IllegalStateException if several children have that name
     */
    public SQLNode getUniqueChildWithName(String childName) {
        SQLNode found = null;
        for (SQLNode child : children) {
            if (child.getName().equals(childName)) {
                if (found != null) {
                    throw new IllegalStateException("More than one child node " + childName);
                }
                found = child;
            }
        }
        return found;
    }
}
