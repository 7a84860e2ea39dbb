/*
 * Builds the arxml builder parameter map for a vector type: the JSON Name, the Size coerced to
 * int, and a namespace path split on "::", taken from the item's own Namespace or else the
 * catalogue default. Only on a full build is the element type named by TypeRef looked up in the
 * catalogue and its cached element reference copied in.
 */
package modelbuilder

public class MbVectorDataType extends MbDataType {

  MbVectorDataType(String pvDataTypeName) {
    dataTypeName = pvDataTypeName
    dataTypeVariant = "Vector"
  }
  
  /// Return a map with all necessary infos that are needed by the arxml builder to create
  /// an arxml snippet for the given datatype.
  /// @param pvDataTypeCatalogue The whole datatype catalogue.
  /// @param pvDoFullBuild Create the full arxml description.
  Map createBuilderParamMap(MbDataTypeCatalogue pvDataTypeCatalogue, boolean pvDoFullBuild) {
    this.builderParamMap = ["DataTypeName":jsonConfigItem.Name, "Size":jsonConfigItem.Size as int]
    
    // This type may be placed within a own namespace or using a default namespace.
    if  (jsonConfigItem.containsKey("Namespace")) {
      this.builderParamMap.Namespace = (jsonConfigItem.Namespace as String).tokenize("::")
    } else {
      this.builderParamMap.Namespace = pvDataTypeCatalogue.defaultNamespaceToUse.tokenize("::")
    }
    
    // Without a full build the map has no TypeRef key, so the element type need not be in the
    // catalogue yet.
    if (pvDoFullBuild) {
      // Identify the referenced data type element by using the content of the "TypeRef" key.
      // This means that we have to look for our referenced type within our own catalogue.
      MbDataType lv_VectorRefType = pvDataTypeCatalogue.findDataType(jsonConfigItem.TypeRef as String)
      
      // Use the arxmlInfoCache entry of the referenced type.
      if (lv_VectorRefType == null) {
        // An unknown element type aborts with an exception naming both the vector and the missing
        // type.
        throw new Exception("MbVectorDataType.createBuilderParamMap: Undefined datatype used in Vector declaration. " +
                            "Datatype name = ${jsonConfigItem.Name}, Referenced type = ${jsonConfigItem.TypeRef as String}")
      } else {
        this.builderParamMap.TypeRef = lv_VectorRefType.arxmlInfoCache.DataTypeElemRef
      }
    }
    
    return builderParamMap
  }  
}
