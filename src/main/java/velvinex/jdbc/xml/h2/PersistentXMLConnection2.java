/*
 * Wraps an XMLConnection2 whose close() only writes an info log line and leaves the connection
 * open, so code sharing one instance can call close() freely.
 */
package velvinex.jdbc.xml.h2;

import java.sql.SQLException;
import java.util.Properties;

import velvinex.jdbc.common.h2.CommonDriver2;
import velvinex.utils.OtherUtils;

import org.apache.log4j.Logger;

public class PersistentXMLConnection2 extends XMLConnection2 {
	private static final Logger log = Logger.getLogger(PersistentXMLConnection2.class);

	public PersistentXMLConnection2(CommonDriver2 commonDriver2,
			Properties info) throws SQLException {
		 super(commonDriver2, info);
	}
	
	/**
	 * do not close connection for singleton Connections!!
	 */
	@Override
	public void close() throws SQLException {
		// No super.close() call here, so XMLConnection2's own close logic never runs.
		OtherUtils.writeLogInfo(log, new String[]{this.toString()+" -> singleton connection will not be closed"});
	}
}
