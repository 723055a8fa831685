/*
 * Tree node for a package that holds its dotted path and a technology type, which defaults to
 * java. generateClassRule turns the node into a class rule that matches every class whose name
 * starts with the path followed by a dot.
 */
package com.dynatrace.diagnostics.sdk.ui.components.tree;

import com.dynatrace.diagnostics.global.ClientServerConstants;
import com.dynatrace.diagnostics.ruleset.ClassRule;
import com.dynatrace.diagnostics.ruleset.Sensor;
import com.dynatrace.diagnostics.sdk.resources.images.ImageManager;
import com.dynatrace.diagnostics.sdk.resources.images.ImageReference;
import com.dynatrace.diagnostics.sdk.ui.components.virtual.VirtualTreeNode;

public class PackageTreeNode<T> extends VirtualTreeNode<T> {

	private ClientServerConstants.ClassTechnologyType techtype = ClientServerConstants.ClassTechnologyType.java; 
	
	private String packagePath;
	
	/**
	 * Leaves packagePath null and keeps the default java type.
	 */
	public PackageTreeNode() {
	}
	
	public PackageTreeNode(String name, String packagePath) {
		this(name, packagePath, ImageManager.instance().getImageReference("package_obj.gif"));
	}
	
	public PackageTreeNode(String name, String packagePath, ImageReference imageName) {
		super(name, imageName);
		this.packagePath = packagePath;
	}
	
	public void setTechtype(ClientServerConstants.ClassTechnologyType techtype) {
		this.techtype = techtype;
	}
	
	public ClientServerConstants.ClassTechnologyType getTechtype() {
		return techtype;
	}
	
	public String getPackagePath() {
		return packagePath;
	}

	/**
	 * The trailing dot limits matches to that package and its subpackages. For example,
	 * "com.example" gives the prefix "com.example.", which matches com.example.Foo but not
	 * com.examples.Bar.
	 */
	public ClassRule generateClassRule() {
		ClassRule classRule = new ClassRule(packagePath + ".");
		classRule.setMatch(Sensor.MatchType.starts);
		classRule.setTechtype(techtype);
		return classRule;
	}
}
