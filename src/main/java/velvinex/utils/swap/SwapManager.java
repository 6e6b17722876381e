package velvinex.utils.swap;

import java.io.File;
import java.io.IOException;

import velvinex.utils.UnexpectedException;

public class SwapManager
{
	//~ Static fields/initializers =======================================================

	public static final int FIXED_SWAP_TYPE = 0;
	public static final int VAR_SWAP_TYPE = 1;
	public static final int MEMORY_SWAP_TYPE = 2;

	// The default minimum number of records that can be stored in memory
	public static final int DEFAULT_MIN_RECS_IN_MEMORY = 100;

	// The default maximum number of records that can be stored in memory
	public static final int DEFAULT_MAX_RECS_IN_MEMORY = 5000;

	// The default maximum number of characters for SwapStream and SwapStreamOutput
	public static final int DEFAULT_MAX_SWAP_STRING_SIZE = 50;

	// The default buffer size for disk-based building of output
	public static final int DEFAULT_SWAP_BUFFER_SIZE = 8192;

	// The default swap type.
	public static final int DEFAULT_SWAP_TYPE = VAR_SWAP_TYPE;

	// The default temporary path name.
	public static final String DEFAULT_TEMP_PATH = System.getProperty("java.io.tmpdir");


	//~ Static fields/initializers =======================================================

	// Buffer size when a BufferedOutputStream is needed for disk-based
	// building of output or for filtering the data.
	public static int bufferSize = DEFAULT_SWAP_BUFFER_SIZE;

	// Maximum number of records to store in memory for a single stream. After
	// this number is reached, the disk is used.
	public static int maxRecsInMemory = DEFAULT_MAX_RECS_IN_MEMORY;

	// Maximum number of characters to store for a single SwapStream and SwapStreamOutput
	public static int maxStringSize = DEFAULT_MAX_SWAP_STRING_SIZE;

	// Default character set
	public static String charset = System.getProperty("file.encoding");

	// Default number of temporary files that are merged simultaneously
	// during a sort task.
	public static int sortNumberOfFiles = 2;

	// Default number of records stored in memory in the merge sort process
	// for each file being sorted.
	public static int sortRecordsBuffer = 20;

	// Default name of temp path
	public static String tempPath = null;

	// Count of temporary files that have been created for a single run.
	public static int tempFileCount = 0;

	// default swap type
	public static int swapType = DEFAULT_SWAP_TYPE;

	//~ Methods ==========================================================================

	/**
	 * Resets the parameters to their default values.
	 */
	public static void resetParams()
	{
		// sortNumberOfFiles, sortRecordsBuffer and tempFileCount are left unchanged.
		bufferSize = DEFAULT_SWAP_BUFFER_SIZE;
		maxStringSize = DEFAULT_MAX_SWAP_STRING_SIZE;
		maxRecsInMemory = DEFAULT_MAX_RECS_IN_MEMORY;
		charset = System.getProperty("file.encoding");
		swapType = DEFAULT_SWAP_TYPE;
		tempPath = null;
	}


	/**
	 * Gets the name of an incrementing temp file.
	 *
	 * @param PREFIX  the first part of the temp file name
	 * @param SUFFIX  the second part of the temp file name
	 *
	 * @return the absolute path of the temp file
	 */
	public static String getIncrementingTempFile(String PREFIX, String SUFFIX)
	{
		String tempFileName = null;
		File f = null;

		try
		{
			// The user did not specify a path - get a default temp file.
			if (tempPath == null)
			{
				// This creates the file on disk in the platform temp directory. PREFIX must be at
				// least three characters or an IllegalArgumentException is thrown.
				f = File.createTempFile(PREFIX, SUFFIX);
				tempFileName = f.getAbsolutePath();
			}
			else
			{
				// getPath drops a trailing separator, so joining with File.separator does not
				// double it.
				String path = new File(tempPath).getPath();

				// This only builds a name and does not create the file. Example: tempPath "/t",
				// PREFIX "sw", SUFFIX ".dat" and count 0 give "/t/sw1.dat", or "/t/sw2.dat" if
				// that already exists.
				do
				{
					// The counter is static, so it is shared by every caller in the JVM.
					tempFileCount++;
					tempFileName = path + File.separator + PREFIX + tempFileCount + SUFFIX;
					f = new File(tempFileName);
				}
				while (f.exists());
			}
		}
		catch (IOException ioe)
		{
			// The IOException is replaced, and only its message is kept.
			throw new UnexpectedException(
				"Unexpected error while creating a temp file: " + ioe.getMessage());
		}

		return tempFileName;
	}

	/**
	 * Called when a temp file had to be destroyed.
	 */
	public static void decreaseTempFileCount()
	{
		tempFileCount--;

		// Clamped so extra decrements never go negative. Numbers may then be reused, and the
		// exists() loop skips any that are still on disk.
		if (tempFileCount < 0)
		{
			tempFileCount = 0;
		}
	}

}
