/*
 * Keeps applications in a list where each name appears once, rejecting any application whose name
 * is already present.
 */
package modelbuilder

/*
 * A list of applications, unique by application name
 */
class MbApplicationCatalogue {
	List<MbApplication> applicationList = []
	
	void addApplication(MbApplication pvAppToAdd) {
		// The name is the only uniqueness test, and the list is unchanged when this throws.
		MbApplication lvFoundApp = applicationList.find { it.applicationName == pvAppToAdd.applicationName }
		if(lvFoundApp) {
			throw new Exception("MbApplicationCatalogue.addApplication: Trying to add an application with a name that already exist. " +
					            "ApplicationToAdd = " +pvAppToAdd.applicationName)
		}
	
		// Add the item
		applicationList.add(pvAppToAdd)
	}
}
