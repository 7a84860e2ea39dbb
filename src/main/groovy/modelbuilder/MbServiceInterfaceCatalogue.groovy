/*
 * Holds the service interfaces in insertion order and refuses a second one with the same
 * interfaceName, next to default ARXML file, package path and namespace settings.
 */
package modelbuilder

class MbServiceInterfaceCatalogue {

    List<MbServiceInterface> interfaceList = []

    // The ARXML-file, package path and namespace to use by default for the service interfaces
    String arxmlFilenameToUse = null
    String arxmlStartPkgPathToUse = null
    String namespaceToUse = null

    Map arxmlInfoCache = [:]

    public void addServiceInterface(MbServiceInterface pvServIfToAdd) {
        // A name clash throws before the add, so the list never holds two entries with one name.
        MbServiceInterface lvFoundServIf = interfaceList.find{it.interfaceName == pvServIfToAdd.interfaceName}

        if (lvFoundServIf) {
            throw new Exception("MbServiceInterfaceCatalogue.addServiceInterface: Trying to add a service interface with a name that already exist. InterfaceToAdd = ${pvServIfToAdd.interfaceName}")
        }

        interfaceList.add(pvServIfToAdd)
    }

}
