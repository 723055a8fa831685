/*
 * Converts instrumentation sensors and their rules to and from JDOM elements, using the shared
 * attribute and element name constants so that writing and reading agree on the XML layout.
 * writeClasses builds a nested tree: each class element holds its annotations and then its method
 * elements, and each method element holds argument elements and then its own annotations. Any
 * level may carry a comment attribute. readComment and readAnnotations turn those comment and
 * annotation attributes back into rule objects. getInstrumentationGlobalRulesets separately
 * filters a sensor map and returns the remaining sensors sorted by order. No instance state is
 * kept, and all data arrives through parameters.
 */
package com.dynatrace.diagnostics.ruleset;

import com.dynatrace.diagnostics.global.ClientServerConstants;
import com.dynatrace.diagnostics.util.modern.JDomHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jdom2.Attribute;
import org.jdom2.Element;

public class BaseInstrumentationRulesetStorage {

	public static final String ATTRIBUTE_RULETYPE_NEW 	= "type";
	
	public static final String ATTRIBUTE_RULENAME 	= "name";
	public static final String ATTRIBUTE_KEY 		= "key";
	public static final String ATTRIBUTE_RULEDESC 	= "description";
	public static final String ATTRIBUTE_RULEGROUP 	= "group";
	public static final String ATTRIBUTE_ORDER 		= "order";

	public static final String ATTRIBUTE_DEFAULT_ORDER 	= "defaultorder";
	public static final String ATTRIBUTE_RULEHINT 		= "hint";


	public static final String ATTRIBUTE_MATCH 	                 = "match";
	public static final String ATTRIBUTE_INCLUDE 	             = "include";
	public static final String ATTRIBUTE_OVERRIDEABLE 	         = "overrideable";
	public static final String ATTRIBUTE_CAPTURE_EVENTS 	     = "captureevents";

	/**
	 * Class, method and annotation names use the same attribute string as ATTRIBUTE_RULENAME, so
	 * only the element that carries the attribute tells them apart.
	 */
	public static final String ATTRIBUTE_CLASSNAME 			= "name";
	public static final String ATTRIBUTE_METHODNAME 			= "name";
	public static final String ATTRIBUTE_ANNOTATIONNAME 		= "name";
	public static final String ATTRIBUTE_ANNOTATIONATTRIBUTENAME = "attname";
	public static final String ATTRIBUTE_ANNOTATIONATTRIBUTEVALUE = "attvalue";

	public static final String ATTRIBUTE_API 					= "api"; 
	public static final String DEFAULTVALUE_ATTRIBUTE_API 		= "App";
	public static final String ATTRIBUTE_ACTIVE 				= "active";
	public static final String ATTRIBUTE_DELEGATION             = "delegationsuppression";
	public static final String ATTRIBUTE_FEATUREHASH 		= "featurehash";
	public static final String ATTRIBUTE_JSSENSORTYPE 		= "jssensortype";

	public static final String ATTRIBUTE_TYPE 			                    = "type";
	public static final String ATTRIBUTE_CAPTURE 		                    = "capture";
	public static final String ATTRIBUTE_DEEP_OBJECT_ACCESSOR               = "deepobjectaccessor";

	
	public static final String ATTRIBUTE_INSTRUMENTATION_TYPE 	            = "instrtype";

	public static final String ATTRIBUTE_VISIBILITY 			                = "visibility";
	public static final String ATTRIBUTE_RETURN 				                = "return";


	public static final String ATTRIBUTE_SYNCTIME = "synctime";
	public static final String ATTRIBUTE_ONLYINSTRUMENTIFSYNCHAPPENS = "onlyinstrumentifsynchappens";

	public static final String ATTRIBUTE_USER_DEFINED = "userdefined";
	public static final String ATTRIBUTE_ENTRYPOINT = "entrypoint";
	public static final String ATTRIBUTE_ARGUMENTSSPECIFIED = "argsspecified";

	public static final String ATTRIBUTE_TECHTYPE = "techtype";
	public static final String ATTRIBUTE_PATTERN = "pattern";
	
	public static final String ATTRIBUTE_PLACED = "placed";
	public static final String ATTRIBUTE_CAPTURERETURN = "capturereturn";
	public static final String ATTRIBUTE_INHERITANCE = "inheritance";
	public static final String ATTRIBUTE_COMMENT = "comment";

	public static final String ATTRIBUTE_AUTOPLACE = "autoplace";
	
	public static final String ELEMENT_INSTRUMENTATION 	= "instrumentation";
	public static final String ELEMENT_SENSORPACK 	    = "sensorpack";
	public static final String ELEMENT_SENSOR 			= "sensor";
	public static final String ELEMENT_MEMORY 			= "memory";
	public static final String ELEMENT_ARGUMENT 			= "argument";
	public static final String ELEMENT_CLASS 			= "class";
	public static final String ELEMENT_METHOD 			= "method";
	public static final String ELEMENT_ANNOTATIONS 		= "annotations";
	public static final String ELEMENT_ANNOTATION 		= "annotation";
	public static final String ELEMENT_RULESET			= "ruleset";

	public static final String EXTENSION_POINT = "com.dynatrace.diagnostics.knowledgesensor";

	public static final String FILEEXT_RULESET		= ".ruleset.xml";
	
	/**
	 * Works on a copy of the map's values and ignores the keys, so an empty map gives an empty
	 * list. Sensors of unknown type are dropped. Sampling sensors are dropped unless
	 * withSamplingSensor is true, and user-defined sensors are dropped when excludeUserDefined is
	 * true. For example, with excludeUserDefined=true and withSamplingSensor=false, a user-defined
	 * sampling sensor fails both tests and is dropped.
	 */
	protected List<Sensor> getInstrumentationGlobalRulesets(Map<String, Sensor> sensorMap, boolean excludeUserDefined, boolean withSamplingSensor) {
		List<Sensor> sensorList = new ArrayList<Sensor>(sensorMap.values());

		List<Sensor> result = new ArrayList<Sensor>(0);
		Sensor.SensorType sensorType;
		for (Sensor sensor : sensorList) {
			sensorType = sensor.getSensorType();
			// && binds tighter than ||, so the last clause reads as (excludeUserDefined &&
			// isUserDefined) without extra parentheses.
			if(sensorType == Sensor.SensorType.unknown
					|| (!withSamplingSensor && sensor.isSamplingSensor()) 
					|| excludeUserDefined && sensor.isUserDefined()) {
				continue;
			}
			result.add(sensor);
		}
		
		// Sorting after filtering makes the result independent of the map's iteration order. Since
		// result is a new list, sorting it leaves the map untouched.
		Collections.sort(result,  Sensor.ORDER_COMPARATOR);
		
		return result;		
	}
	
	/**
	 * The comment attribute is added only when the rule has a comment; a null comment leaves the
	 * element without it. The value is written untrimmed.
	 */
	protected static void writeComment(Element ruleElement, Rule rule) {
		String comment = rule.getComment();
		
		if(comment == null)
			return;
	    
	    JDomHelper.setAttribute(ruleElement, ATTRIBUTE_COMMENT, comment);	    
	}

	/**
	 * Appends one class element per class rule, in the order of the sensor's rule list. The placed
	 * attribute carries the rule's isActive flag.
	 */
	protected static void writeClasses(Sensor sensor, Element sensorElement) {
	    for (ClassRule rule : sensor.getClassRules()) {
	      Element classElement = new Element(ELEMENT_CLASS);
	      JDomHelper.setAttribute(classElement, ATTRIBUTE_PATTERN, rule.getPattern());
          JDomHelper.setAttribute(classElement, ATTRIBUTE_PLACED, rule.isActive());
	      JDomHelper.setAttribute(classElement, ATTRIBUTE_MATCH, rule.getMatch());
	      JDomHelper.setAttribute(classElement, ATTRIBUTE_DELEGATION, rule.isUseDelegation());
          // Techtype is optional, and without this check toString would throw for a rule that has
          // none.
          if(rule.getTechtype() != null)
              JDomHelper.setAttribute(classElement, ATTRIBUTE_TECHTYPE, rule.getTechtype().toString());
	      
	      writeComment(classElement, rule);
	      
	      //writeAnnotation
	      writeAnnotations(classElement, rule);
	      
	      // Annotations are added before the method elements, so inside a class element the
	      // annotations child comes before the method children.
	      writeMethodRules(rule, classElement);
	      
	      sensorElement.addContent(classElement);
	    }
	  }

	  /**
	   * The placed attribute encodes both activity and include type. An inactive rule is always
	   * written as inactive, whatever its include type. An active rule maps yes, no and globalno
	   * to include, exclude and globalexclude.
	   */
	  private static void writeMethodRules(ClassRule rule, Element classElement) {
	    for (MethodRule methodRule : rule.getMethodRules()) {
	    	Element methodElement = new Element(ELEMENT_METHOD);
                writeComment(methodElement, methodRule);
	    	JDomHelper.setAttribute(methodElement, ATTRIBUTE_PATTERN, methodRule.getPattern());
	    	JDomHelper.setAttribute(methodElement, ATTRIBUTE_MATCH, methodRule.getMatch());
	    	if(methodRule.isActive()){
	    		switch (methodRule.getIncludeType()) {
				case yes:
					JDomHelper.setAttribute(methodElement, ATTRIBUTE_PLACED, ClientServerConstants.Placement.include);
					break;
				case no:
					JDomHelper.setAttribute(methodElement, ATTRIBUTE_PLACED, ClientServerConstants.Placement.exclude);
					break;
				case globalno:
					JDomHelper.setAttribute(methodElement, ATTRIBUTE_PLACED, ClientServerConstants.Placement.globalexclude);
					break;
				// An active rule with any other include type gets no placed attribute at all.
				default:
					break;
	        	}
	    	}
	    	else {
	    		JDomHelper.setAttribute(methodElement, ATTRIBUTE_PLACED, ClientServerConstants.Placement.inactive);
	    	}
	    	
	    	JDomHelper.setAttribute(methodElement, ATTRIBUTE_CAPTURERETURN, methodRule.isCaptureReturnValue());
	    	JDomHelper.setAttribute(methodElement,ATTRIBUTE_DEEP_OBJECT_ACCESSOR, methodRule.getReturnValueDeepObjectAccessor());
	    	JDomHelper.setAttribute(methodElement, ATTRIBUTE_ARGUMENTSSPECIFIED, methodRule.isArgumentsSpecified());  
	    	JDomHelper.setAttribute(methodElement, ATTRIBUTE_OVERRIDEABLE, methodRule.isOverrideable());
	    	JDomHelper.setAttribute(methodElement, ATTRIBUTE_SYNCTIME, methodRule.isCaptureSyncTime());
	    	JDomHelper.setAttribute(methodElement, ATTRIBUTE_ONLYINSTRUMENTIFSYNCHAPPENS, methodRule.isOnlyInstrumentIfSyncHappens());
	    	JDomHelper.setAttribute(methodElement, ATTRIBUTE_VISIBILITY, methodRule.getVisibility());
	    	JDomHelper.setAttribute(methodElement, ATTRIBUTE_API, methodRule.getApi());
	    	JDomHelper.setAttribute(methodElement, ATTRIBUTE_INHERITANCE, methodRule.getInheritanceType());
	    	// The capture attribute folds two flags into one value. With events off it is inactive
	    	// and isEntryPoint is not consulted. With events on it is startPP for an entry point
	    	// and active otherwise.
	    	if(methodRule.isCaptureEvents()) {
	    		if(methodRule.isEntryPoint())
	    			JDomHelper.setAttribute(methodElement, ATTRIBUTE_CAPTURE, ClientServerConstants.Capture.startPP);
	    		else
	    			JDomHelper.setAttribute(methodElement, ATTRIBUTE_CAPTURE, ClientServerConstants.Capture.active);
	    	}
	    	else
	    		JDomHelper.setAttribute(methodElement, ATTRIBUTE_CAPTURE, ClientServerConstants.Capture.inactive);
	    	
	    	// Argument elements are appended before the annotations element, so inside a method
	    	// element the arguments always come first.
	    	writeArguments(methodElement, methodRule);
	    	
	    	//write annotation
	    	writeAnnotations(methodElement, methodRule);

	    	classElement.addContent(methodElement);
	    }
	  }
	  
	  /**
	   * Writes one argument element per argument rule, in list order. Each carries its pattern,
	   * capture flag, match, deep object accessor and comment, and has no nested elements.
	   */
	  public static void writeArguments(Element methodElement, MethodRule rule) {
	    for (ArgumentRule argumentRule : rule.getArgumentRules()) {
	      Element argumentElement = new Element(ELEMENT_ARGUMENT);
	      JDomHelper.setAttribute(argumentElement, ATTRIBUTE_PATTERN, argumentRule.getPattern());
	      JDomHelper.setAttribute(argumentElement, ATTRIBUTE_CAPTURE, argumentRule.isCapture());
	      JDomHelper.setAttribute(argumentElement, ATTRIBUTE_MATCH, argumentRule.getMatch());
          JDomHelper.setAttribute(argumentElement, ATTRIBUTE_DEEP_OBJECT_ACCESSOR, argumentRule.getDeepObjectAccessor());
	      
	      writeComment(argumentElement, argumentRule);
	      
	      methodElement.addContent(argumentElement);
	    }
	  }
	  
	/**
	 * A rule with no annotation rules leaves parentElement unchanged, so no empty annotations
	 * wrapper with an active flag is written. Otherwise one wrapper holds every annotation. Its
	 * active attribute comes from the annotation rule collection, not from the individual
	 * annotations.
	 */
	@SuppressWarnings({ "unchecked", "deprecation" })
	public static void writeAnnotations(Element parentElement,
			AnnotateableRule rule) {
		if (rule.getAnnotationRulesCount() > 0) {
			Element annotationsElement = new Element(
					ELEMENT_ANNOTATIONS);
			JDomHelper.setAttribute(annotationsElement,
					ATTRIBUTE_ACTIVE, rule.getAnnotationRules().isActive());
			for (AnnotationRule annotation : rule.getAnnotationRules()) {
				Element annotationElemnet = new Element(
						ELEMENT_ANNOTATION);
				// The annotation's name is written only under the pattern attribute, never under
				// name. readAnnotations reads pattern first.
				JDomHelper.setAttribute(annotationElemnet,
						ATTRIBUTE_PATTERN, annotation.getPattern());
				JDomHelper.setAttribute(
						annotationElemnet, ATTRIBUTE_ANNOTATIONATTRIBUTENAME,
						annotation.getAttributeName());
				JDomHelper.setAttribute(annotationElemnet, ATTRIBUTE_ANNOTATIONATTRIBUTEVALUE,
						annotation.getValue());
				
				writeComment(annotationElemnet, annotation);
				
				annotationsElement.addContent(annotationElemnet);
			}
			parentElement.addContent(annotationsElement);
		}
	}

	/**
	 * A missing, empty or whitespace-only comment leaves the rule's comment unchanged. Any other
	 * comment is stored trimmed, so "  note " becomes "note". Because writeComment writes the
	 * value as is, a write followed by a read can change the surrounding whitespace.
	 */
	public static void readComment(Element ruleElement, Rule rule) {
    	
	    	Attribute comment = ruleElement.getAttribute(ATTRIBUTE_COMMENT);
	    	
	    	if(comment == null)
	    		return;
	    	
	    	String content = comment.getValue();	    	
	    	if(content == null || content.trim().isEmpty())	    	
	    		return;

	    	rule.setComment(content.trim());
	    	
	    }
	  
	  /**
	   * Reads every annotations child of element into the same rule. Each wrapper's active
	   * attribute, which defaults to true when absent, is applied in turn. With several wrappers
	   * the last one's flag wins, while their annotation rules all accumulate in the rule.
	   */
	  @SuppressWarnings("unchecked")
      public static void readAnnotations(Element element, AnnotateableRule rule) {
	    List<Element> annotationsElements = element.getChildren(ELEMENT_ANNOTATIONS);
	    // Without any annotations wrapper, the rule's active flag and annotation rules stay as
	    // they were.
	    if ((annotationsElements == null) || (annotationsElements.size() <= 0))
	    {
	      return;
	    }
	    for (Element annotationsElement : annotationsElements)
	    {
	    	rule.getAnnotationRules().setActive(JDomHelper.getAttribute(annotationsElement, ATTRIBUTE_ACTIVE, true));
	    	List<Element> annotationElements = annotationsElement.getChildren(ELEMENT_ANNOTATION);
	    	// A wrapper with no annotation children has already set the active flag above before
	    	// it is skipped.
	    	if ((annotationElements == null) || (annotationElements.size() <= 0))
	    	{
	    		continue;
	    	}
	    	for (Element annotationElement : annotationElements)
			{
	    		AnnotationRule annotationRule;
	    		// The literal "pattern" is the same string as ATTRIBUTE_PATTERN. When it is
	    		// absent, the name attribute is used instead, and an empty string is used when
	    		// neither exists.
	    		if(annotationElement.getAttributeValue("pattern") != null)		{
	    			annotationRule = new AnnotationRule(JDomHelper.getAttribute(annotationElement, ATTRIBUTE_PATTERN, ""));
	    		}
	    		else
	    			annotationRule = new AnnotationRule(JDomHelper.getAttribute(annotationElement, ATTRIBUTE_ANNOTATIONNAME, ""));
	    		
	    		readComment(annotationElement, annotationRule);
		        
				// The rule's current attribute name and value serve as the defaults, so a missing
				// XML attribute keeps whatever the AnnotationRule constructor set.
				annotationRule.setAttributeName(JDomHelper.getAttribute(annotationElement, ATTRIBUTE_ANNOTATIONATTRIBUTENAME, annotationRule.getAttributeName()));
	            annotationRule.setValue(JDomHelper.getAttribute(annotationElement, ATTRIBUTE_ANNOTATIONATTRIBUTEVALUE, annotationRule.getValue()));
	            
	            // Annotation rules are added in document order, after any the rule already holds.
	            rule.addAnnotationRule(annotationRule);
			}		    	
	    }
	  }

}
