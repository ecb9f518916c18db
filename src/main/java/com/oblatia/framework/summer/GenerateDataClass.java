/*
 * Builds Java source text for a pair of generated classes from a list of interface members. The
 * impl class, in the impl package, forwards each call to a BaseMethod fetched through
 * ProtocolInterpreter. The method class, in the method package, routes those calls to a concrete
 * implementation. Both generators key methods by getMethodName, and the impl stubs pass that key's
 * hashCode, which the method class's switch cases match to pick the target. Overloads therefore
 * get distinct keys, and a repeated signature is kept once.
 */
package com.oblatia.framework.summer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.ExecutableElement;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.VariableElement;
import javax.lang.model.type.TypeKind;

public class GenerateDataClass {
  /**
   * Target package of generated impl classes; getImplFullName prefixes class names with it.
   */
  public static String implPackageName = "com.oblatia.framework.summer.data.impl";
  /**
   * Target package of generated method classes; impl stubs look up their BaseMethod by this
   * package plus the className given to generateImplClass.
   */
  public static String methodPackageName = "com.oblatia.framework.summer.data.method";
  /**
   * Returns the full source of implClassName, which extends BaseImpl, implements proxyClassName,
   * and has a getValue returning className as a string literal. Only non-constructor methods are
   * used, and a null list yields a class with only getValue.
   */
  public static String generateImplClass(String className,String implClassName,String proxyClassName, List<Element> inerfaceElements){
    // Keyed by signature so each overload gets one entry, and the first element for a key wins;
    // unlike generateMethodClass, this pass does not require the PUBLIC modifier.
    HashMap<String,ExecutableElement> methodMap = new HashMap<>();
    if(inerfaceElements != null){
      for(int i = 0;i < inerfaceElements.size() ;i++){
        if(inerfaceElements.get(i) instanceof ExecutableElement){
          if(!inerfaceElements.get(i).getSimpleName().toString().contains("<init>") && inerfaceElements.get(i).getKind() == ElementKind.METHOD) {
            String methodName = getMethodName((ExecutableElement) inerfaceElements.get(i));
            if(!methodMap.containsKey(methodName)){
              methodMap.put(methodName, (ExecutableElement) inerfaceElements.get(i));
            }
          }
        }
      }
    }
    StringBuilder sb = new StringBuilder();
    sb.append("// Generated code from Summer. Do not modify!\n");
    sb.append("package " + implPackageName + ";\n\n");
    sb.append("import java.lang.String;\n");
    sb.append("import android.util.Log;\n");
    sb.append("import "+"com.oblatia.framework.summer.BaseMethod"+";\n\n");
    StringBuilder implSb = new StringBuilder();
    implSb.append("public class ");
    implSb.append(implClassName);
    implSb.append(" extends com.oblatia.framework.summer.BaseImpl ");
    implSb.append(" implements ");
    implSb.append(proxyClassName);
    implSb.append("{\n");
    implSb.append("  public String getValue(){\n");
    implSb.append("    return "+"\""+className+"\";\n");
    implSb.append("  }\n\n");
    // HashMap iteration order sets the order of the generated methods, so it need not follow
    // declaration order.
    for (Map.Entry<String, ExecutableElement> entry : methodMap.entrySet()) {
      ExecutableElement executableElement = entry.getValue();
      if(!executableElement.getSimpleName().toString().contains("<init>") && executableElement.getKind() == ElementKind.METHOD){
        Set<Modifier> modifiers = executableElement.getModifiers();
        String methodName = getMethodName(executableElement);
        if(!methodMap.containsKey(methodName) && modifiers != null && modifiers.contains(Modifier.PUBLIC)){
          methodMap.put(methodName,executableElement);
        }
      }
      List<? extends VariableElement> parameters = executableElement.getParameters();
      final String returnParam = executableElement.getReturnType().toString();
      StringBuilder tempBuilder = new StringBuilder();
      tempBuilder.append("public ");
      // A return type printed exactly as "T" is treated as a method type variable, so the stub
      // declares <T> T; any other type is copied as its string form.
      if(returnParam.equals("T")){
        tempBuilder.append("<T> T");
      }else {
        tempBuilder.append(returnParam);
      }
      tempBuilder.append(" ");
      tempBuilder.append(executableElement.getSimpleName().toString());
      tempBuilder.append("(");
      // Joins the parameters as type and name with ", ", e.g. (android.content.Context context,
      // java.lang.String eventRecording).
      if(parameters != null){
        for(int j = 0;j < parameters.size() ;j++){
          tempBuilder.append(parameters.get(j).asType().toString());
          tempBuilder.append(" ");
          tempBuilder.append(parameters.get(j).getSimpleName().toString());
          if(j < parameters.size() - 1){
            tempBuilder.append(", ");
          }
        }
      }
      tempBuilder.append("){\n");
      // Each call fetches its BaseMethod again, by the qualified name methodPackageName + "." +
      // className.
      tempBuilder.append("  BaseMethod baseMethod = com.oblatia.framework.summer.ProtocolInterpreter.getDefault().getImplMethod("+"\""+getMethodFullName(className)+"\""+");\n");
      // Non-void stubs return the cast result of invokeT for a T return, otherwise of invoke. They
      // pass the simple name, then the hashCode of the signature key, then the caller's arguments
      // in declaration order.
      if(!returnParam.contains("void")){
        String methodNameStr = getMethodName(executableElement);
        tempBuilder.append("  if(baseMethod != null){\n");
        tempBuilder.append("    return ("+returnParam+")");
        if(returnParam.equals("T")){
          tempBuilder.append("baseMethod.invokeT(");
        }else {
          tempBuilder.append("baseMethod.invoke(");
        }
        tempBuilder.append("\""+executableElement.getSimpleName()+"\""+", ");
        tempBuilder.append(methodNameStr.hashCode());
        if(parameters != null){
          for(int j = 0;j < parameters.size() ;j++){
              tempBuilder.append(", "+parameters.get(j).getSimpleName().toString());
          }
        }
        tempBuilder.append("  );\n");
        tempBuilder.append("  } else{\n");
        tempBuilder.append("  Log.e(\"summer\", \"not found \" + "+"\""+proxyClassName+"\""+" + \" implements !!!!!!!!!!\");\n");
        tempBuilder.append("}\n");
        // With no BaseMethod the stub logs and returns a default: false for boolean, 0 for other
        // primitives, null for references. For example, getVirtualUserId would give 0 and
        // getVirtualToken null.
        if(executableElement.getReturnType().getKind() == TypeKind.BOOLEAN){
          tempBuilder.append("  return false;\n");
        } else if(executableElement.getReturnType().getKind().isPrimitive()){
          tempBuilder.append("  return 0;\n");
        } else {
          tempBuilder.append("  return null;\n");
        }
      }else {
        // Void stubs call invokeNoResult with the same name, key hash and arguments, and only log
        // when no BaseMethod is found.
        tempBuilder.append("  if(baseMethod != null){\n");
        String methodNameStr = getMethodName(executableElement);
        tempBuilder.append("     baseMethod.invokeNoResult(");
        tempBuilder.append("\""+executableElement.getSimpleName()+"\""+", ");
        tempBuilder.append(methodNameStr.hashCode());
        if(parameters != null){
          for(int j = 0;j < parameters.size() ;j++){
            tempBuilder.append(", "+parameters.get(j).getSimpleName().toString());
          }
        }
        tempBuilder.append(");\n");
        tempBuilder.append("  } else{\n");
        tempBuilder.append("  Log.e(\"summer\", \"not found \" + "+"\""+proxyClassName+"\""+" + \" implements !!!!!!!!!!\");\n");
        tempBuilder.append("}\n");
      }
      tempBuilder.append("\n}\n");
      implSb.append(tempBuilder);
      implSb.append("\n\n");
    }

    implSb.append("}");
    sb.append(implSb);
    return sb.toString();
  }

  /**
   * Returns the source of methodClassName, a BaseMethod subclass that owns an implClassName
   * instance made with its no-argument constructor and calls it by key hash. Only public
   * non-constructor methods are included, the first one per signature key.
   */
  public static String generateMethodClass(String methodClassName, String implClassName, List<Element> inerfaceElements) {
    HashMap<String,ExecutableElement> methodMap = new HashMap<>();
    if(inerfaceElements != null){
      for(int i = 0;i < inerfaceElements.size() ;i++){
        if(inerfaceElements.get(i) instanceof ExecutableElement){
          if(!inerfaceElements.get(i).getSimpleName().toString().contains("<init>") && inerfaceElements.get(i).getKind() == ElementKind.METHOD) {
            Set<Modifier> modifiers = inerfaceElements.get(i).getModifiers();
            String methodName = getMethodName((ExecutableElement) inerfaceElements.get(i));
            if(!methodMap.containsKey(methodName) && modifiers != null && modifiers.contains(Modifier.PUBLIC)){
              methodMap.put(methodName, (ExecutableElement) inerfaceElements.get(i));
            }
          }
        }
      }
    }
    StringBuilder resultStringBuilder = new StringBuilder();
    StringBuilder runnableStringBuilder = new StringBuilder();
    // Case bodies go to three builders by return type: "T" to invokeT, other non-void types to
    // invoke, void to invokeNoResult. This mirrors the entry point each impl stub chooses.
    StringBuilder tStringBuilder = new StringBuilder();
    for (Map.Entry<String, ExecutableElement> entry : methodMap.entrySet()) {
      ExecutableElement executableElement = entry.getValue();
        String returnValue = executableElement.getReturnType().toString();
        if(returnValue.equals("T")){
          tStringBuilder.append("    case ");
          // Case labels are the hashCode of the signature key, the same value the impl stub sends;
          // e.g. the key for getAppId() is just getAppId.
          tStringBuilder.append(entry.getKey().hashCode());
          tStringBuilder.append(":\n");
          tStringBuilder.append("      return impl."+executableElement.getSimpleName().toString()+"(");
          List<? extends VariableElement> parameters = executableElement.getParameters();
          if(parameters != null){
            for(int j = 0;j < parameters.size() ;j++){
              // Each varargs slot is cast back to its declared parameter type, so arguments must
              // arrive in declaration order, as the impl stubs send them.
              tStringBuilder.append("(");
              tStringBuilder.append(parameters.get(j).asType().toString());
              tStringBuilder.append(")");
              tStringBuilder.append("param["+j+"]");
              if(j != parameters.size() - 1){
                tStringBuilder.append(", ");
              }
            }
          }
          tStringBuilder.append(");\n");
        } else if(!returnValue.equals("void")) {
          resultStringBuilder.append("    case ");
          resultStringBuilder.append(entry.getKey().hashCode());
          resultStringBuilder.append(":\n");
          resultStringBuilder.append("      return impl."+executableElement.getSimpleName().toString()+"(");
          List<? extends VariableElement> parameters = executableElement.getParameters();
          if(parameters != null){
            for(int j = 0;j < parameters.size() ;j++){
              resultStringBuilder.append("(");
              resultStringBuilder.append(parameters.get(j).asType().toString());
              resultStringBuilder.append(")");
              resultStringBuilder.append("param["+j+"]");
              if(j != parameters.size() - 1){
                resultStringBuilder.append(", ");
              }
            }
          }
          resultStringBuilder.append(");\n");
        }  else {
          runnableStringBuilder.append("   case ");
          runnableStringBuilder.append(entry.getKey().hashCode());
          runnableStringBuilder.append(":\n");
          runnableStringBuilder.append("     impl."+executableElement.getSimpleName().toString()+"(");
          List<? extends VariableElement> parameters = executableElement.getParameters();
          if(parameters != null){
            for(int j = 0;j < parameters.size() ;j++){
              runnableStringBuilder.append("(");
              runnableStringBuilder.append(parameters.get(j).asType().toString());
              runnableStringBuilder.append(")");
              runnableStringBuilder.append("param["+j+"]");
              if(j != parameters.size() - 1){
                runnableStringBuilder.append(", ");
              }
            }
          }
          runnableStringBuilder.append(");\n");
          // Void cases break rather than return, since invokeNoResult has no value to hand back.
          runnableStringBuilder.append("     break;\n");
        }
      }

  // In the assembled class, invoke and invokeT log and return null when no case matches. setImpl
  // swaps impl only for an implClassName instance, and getImplClass exposes that class.
  String result =
"// Generated code from Summer. Do not modify!\n" +
"package "+methodPackageName+";\n"+
      "\n"+
      "import java.lang.String;\n"+
      "import android.util.Log;\n" +
      "import com.oblatia.framework.summer.BaseMethod;\n"+
"\n"+
"public class "+
methodClassName + " extends com.oblatia.framework.summer.BaseMethod {\n"+
"  private "+implClassName + " impl;\n"+
"  public " + methodClassName+ " (){\n"+
"    impl = new " + implClassName +
 "();\n"+
"  }\n"+
"\n"+
"  public Object invoke(String " +
"methodName"+ ", int "+ "methodNameHashCode"+ ", Object... param){\n"+
"    switch (" + "methodNameHashCode" + "){\n" +
resultStringBuilder.toString()+
"      default:\n" +
"         String[] strings = methodName.split(\"$\");\n" +
"         Log.e(\"summer\", \"not found implements method \" + \""+implClassName+"\" + \"$\" + methodName + \"\\\"   \"  + \"!!!!!!!!!!!!!!\");\n" +
"        break;\n" +
"    }\n" +
"    return null;\n" +
"  }\n" +
"\n" +
"  public <T> T invokeT(String " +
      "methodName"+ ", int "+ "methodNameHashCode"+ ", Object... param){\n"+
"    switch (" + "methodNameHashCode" + "){\n" +
tStringBuilder.toString()+
"      default:\n" +
"         String[] strings = methodName.split(\"$\");\n" +
"         Log.e(\"summer\", \"not found implements method \" + \""+implClassName+"\" + \"$\" + methodName + \"\\\"   \"  + \"!!!!!!!!!!!!!!\");\n" +
"        break;\n" +
"    }\n" +
"    return null;\n" +
"  }\n" +
"\n" +
"  public void setImpl(Object impl){\n" +
"    if(impl instanceof "+implClassName+"){\n" +
"      this.impl = ("+implClassName+")impl;\n" +
"    }\n" +
"  }\n" +
"\n" +
"  public Class getImplClass(){\n" +
"    return "+implClassName+".class;\n" +
"  }\n" +
"\n" +
"  public void invokeNoResult(String " +
      "methodName"+ ", int "+ "methodNameHashCode"+ ", Object... param){\n" +
"    switch (" + "methodNameHashCode" + "){\n" +
runnableStringBuilder.toString()+
"      default:\n" +
"         Log.e(\"summer\", \"not found implements method \" + \""+implClassName+"\" + \"$\" + methodName + \"\\\"   \"  + \"!!!!!!!!!!!!!!\");\n" +
"         break;\n" +
"    }\n" +
"  }\n" +
"\n" +
"}";
    return result;
  }

  /**
   * Qualifies a class name with the impl package.
   */
  public static String getImplFullName(String className){
    return implPackageName+"."+className;
  }

  /**
   * Qualifies a class name with the method package; generateImplClass uses it as the lookup name
   * in every stub.
   */
  public static String getMethodFullName(String methodClassName){
    return methodPackageName+"."+methodClassName;
  }

  /**
   * Builds the signature key as the simple name followed by "$" and each parameter type's string
   * form. For example, showToastAction(Context, String) gives
   * showToastAction$android.content.Context$java.lang.String, and a method with no parameters keys
   * by its bare name.
   */
  public static String getMethodName(ExecutableElement executableElement){
      StringBuilder tempBuilder = new StringBuilder(executableElement.getSimpleName().toString());
      List<? extends VariableElement> parameters = executableElement.getParameters();
      if(parameters != null){
        for(int j = 0;j < parameters.size() ;j++){
          tempBuilder.append("$"+parameters.get(j).asType().toString());
        }
      }
      return tempBuilder.toString();
    }
}
