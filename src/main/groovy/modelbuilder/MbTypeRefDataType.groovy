/*
 * Builds the arxml builder parameter map for a type that aliases another catalogue type. The map
 * always gets the JSON Name and a namespace path; only a full build looks up the JSON TypeRef in
 * the catalogue and copies that type's cached element reference, so the referenced type's
 * arxmlInfoCache should already hold DataTypeElemRef when this runs.
 */
package modelbuilder

public class MbTypeRefDataType extends MbDataType {

  MbTypeRefDataType(String pvDataTypeName) {
    dataTypeName = pvDataTypeName
    dataTypeVariant = "TypeRef"
  }
  
  /// Return a map with all necessary infos that are needed by the arxml builder to create
  /// an arxml snippet for the given datatype.
  /// @param pvDataTypeCatalogue The whole datatype catalogue.
  /// @param pvDoFullBuild Create the full arxml description.
  Map createBuilderParamMap(MbDataTypeCatalogue pvDataTypeCatalogue, boolean pvDoFullBuild) {
    this.builderParamMap = ["DataTypeName":jsonConfigItem.Name]
    
    // This type may be placed within a own namespace or using a default namespace.
    if  (jsonConfigItem.containsKey("Namespace")) {
      // Example: "a::b" gives ["a", "b"]; tokenize splits on each ':' character and drops empty
      // tokens.
      this.builderParamMap.Namespace = (jsonConfigItem.Namespace as String).tokenize("::")
    } else {
      this.builderParamMap.Namespace = pvDataTypeCatalogue.defaultNamespaceToUse.tokenize("::")
    }
    
    if (pvDoFullBuild) {
      // Identify the referenced data type element by using the content of the "TypeRef" key.
      // This means that we have to look for our referenced type within our own catalogue.
      MbDataType lv_TypeRefType = pvDataTypeCatalogue.findDataType(jsonConfigItem.TypeRef as String)
      
      // Use the arxmlInfoCache entry of the referenced type.
      if (lv_TypeRefType == null) {
        // A TypeRef naming no catalogue type stops the build with an exception carrying both
        // names.
        throw new Exception("MbTypeRefDataType.createBuilderParamMap: Undefined datatype used in TypeRef declaration. " +
                            "Datatype name = ${jsonConfigItem.Name}, Referenced type = ${jsonConfigItem.TypeRef as String}")
      } else {
        this.builderParamMap.TypeRef = lv_TypeRefType.arxmlInfoCache.DataTypeElemRef
      }
    }
    
    return builderParamMap
  }  
}
