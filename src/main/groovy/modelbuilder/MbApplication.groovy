/*
 * Holds one named application's executables, connections and port connection-point lists, together
 * with its input ARXML file names, start package paths and a cache map. Executables stay unique by
 * name: addExecutable rejects a repeated name, and executableNameExists and findExecutable match
 * on that same name. isDuplicateConnection only tests a candidate against stored connections; it
 * never adds one.
 */
package modelbuilder

class MbApplication {
	String applicationName

	// Input files for this application
	String arxmlApplicDesignFilenameToUse
	String arxmlApplicDesignStartPkgPathToUse
	String arxmlApplicDeployFilenameToUse
	String arxmlApplicDeployStartPkgPathToUse

	// Caching: input . arxml file(s)
	Map arxmlInfoCache = [:]
	
	/**
	 * Add through addExecutable so that names stay unique, because appending to the list directly
	 * skips that check.
	 */
	List<MbExecutable> executableList = []
	List<MbConnection> connectionList = []

	// Application port info
	List<Map> providerConnectionPoints = []
	List<Map> consumerConnectionPoints = []

//-------------------------------------------------------------------------------------------------
// Application Class methods
//-------------------------------------------------------------------------------------------------

	/*
	 * Constructor
	 */
	MbApplication(String pvAppName) {
		applicationName = pvAppName
	}
	
	/*
	 * See if the executable is already in our list
	 */
	boolean executableNameExists(String pvExecutableName) {
		// find returns null when nothing matches, so under Groovy truth a match gives true and no
		// match gives false.
		MbExecutable lvFoundItem = executableList.find { it.executableName == pvExecutableName }

		if(lvFoundItem) {
			return true
		}
		return false
	}
	
	
	/*
	 * Get local exe  object with specified name
	 * Note: returns null if not found
	 */
	MbExecutable findExecutable(String pvExecutableName) {
		MbExecutable lvFoundItem = executableList.find { it.executableName == pvExecutableName }
		return lvFoundItem
	}
	
	
	/*
	 * Add exe to our list
	 */
	void addExecutable(MbExecutable pvExecutableToAdd) {
		// Checks before adding, so on a repeated name the list is left unchanged when the
		// exception is thrown.
		MbExecutable lvFoundItem = executableList.find { it.executableName == pvExecutableToAdd.executableName }
		if(lvFoundItem) {
			throw new Exception("MbApplication.addExecutable: Trying to add an Executable with a name that already exist. ExecutableToAdd = " +
								 pvExecutableToAdd.executableName)
		}
		
		// Add the item
		executableList.add(pvExecutableToAdd)
	}
	
	
	/*
	 * See if a connection with the same executables and ports is already in our list
	 */
	boolean isDuplicateConnection(MbConnection pvConnectionToTest) {
		// Executables match by name, not by object, so two separate MbExecutable objects with the
		// same name count as equal here.
		MbConnection lvFoundDuplicate = connectionList.find { it.consumerExecutable.executableName == pvConnectionToTest.consumerExecutable.executableName &&
															  it.consumerPort == pvConnectionToTest.consumerPort &&
															  it.providerExecutable.executableName == pvConnectionToTest.providerExecutable.executableName &&
															  it.providerPort == pvConnectionToTest.providerPort }
		
		if(lvFoundDuplicate) {
			return true
		}

		return false
	}
	
}
