package velvinex.jdbc.xml.h2;

import java.sql.SQLException;
import java.util.Properties;

import velvinex.database.h2.StoreSchemaIF2;
import velvinex.jdbc.common.h2.CommonConnection2;
import velvinex.jdbc.common.h2.CommonDriver2;
import velvinex.jdbc.xml.h2.store.XMLStoreSchema2;

/**
 * A connection to the XML tables of a schema file: it holds its XMLStoreSchema2 and its
 * XMLOperationTables.
 */
public class XMLConnection2 extends CommonConnection2 {

    private XMLStoreSchema2 schema;

    /**
     * @param commonDriver2 the driver that opens the connection
     * @param info the connection properties, the schema file among them
     * @throws SQLException if the schema file can't be read
     */
    public XMLConnection2(CommonDriver2 commonDriver2, Properties info) throws SQLException {
        super(commonDriver2, info);
        try {
            schema = new XMLStoreSchema2(info);
        } catch (Exception e) {
            super.close();
            throw commonDriver2.createException("Can't read the schema. " + e.getMessage(), e);
        }
        operationTables = new XMLOperationTables(this);
    }

    @Override
    public StoreSchemaIF2 getStoreSchema() {
        return schema;
    }
}
