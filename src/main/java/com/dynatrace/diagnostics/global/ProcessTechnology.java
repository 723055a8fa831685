/*
 * Wraps a process technology id together with optional tooltip parameters, and answers whether the
 * technology is a web server and whether drilldown is allowed. Each enum constant carries a fixed
 * integer id, and fromId maps an id back to its constant by linear search. Both classification
 * methods switch on the current id, so a null id throws NullPointerException.
 */
package com.dynatrace.diagnostics.global;

public class ProcessTechnology {
	public enum ProcessTechnologyId {
		Default(0),
		NativeZOS(1),
		WebSphereMB(2),
		Apache(3),
		IIS(4),
		WebServer(5), 
		SDK(6),
		JvmOracleHotspot(7),
		JvmJRockit(8),
		JvmIBM(9),
		JvmHpUx(10), 
		JvmSap(11),
		JvmHitachi(12),
		JvmFujitsu(13),
		DotNet(14),
		AppserverApacheTomcat(15),
		AppserverJBoss(16),
		AppserverWebLogic(17),
		AppserverWebSphere(18),
		AppserverSharepoint(19),
		PHP(20),
		Nginx(21),
		Iplanet(22),
		NodeJS(23);

		int id;

		ProcessTechnologyId(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}

		/**
		 * An id that matches no constant, such as a negative number or one above 23, throws
		 * IllegalArgumentException instead of returning null.
		 */
		public static ProcessTechnologyId fromId(int id) {
			for (ProcessTechnologyId processTechnologyId : ProcessTechnologyId.values()) {
				if (processTechnologyId.id == id) {
					return processTechnologyId;
				}
			}
			throw new IllegalArgumentException("No Process Technology for given id could be found");
		}
	}

	private ProcessTechnologyId technologyId;
	private Object[] tooltipParameters;

	public ProcessTechnology(ProcessTechnologyId id) {
		this.technologyId = id;
	}

	public ProcessTechnologyId getID() {
		return this.technologyId;
	}

	public void setID(ProcessTechnologyId id) {
		this.technologyId = id;
	}

	public void setTooltipParameters(Object[] parameters) {
		// Every element must be null or a String. The check runs before the assignment, so a
		// rejected array leaves the old parameters in place, and a null array throws
		// NullPointerException from the loop.
		for (Object parameter : parameters) {
			if (parameter == null || parameter instanceof String) {
				continue;
			}
			throw new IllegalArgumentException("Tooltip parameters must be strings!");
		}
		this.tooltipParameters = parameters;
	}

	public Object[] getTooltipParameters() {
		// A null field is replaced by an empty array on first read, so this getter never returns
		// null.
		if (this.tooltipParameters == null) {
			this.tooltipParameters = new Object[0];
		}

		return this.tooltipParameters;
	}
	
	
	
	public boolean isWebserver() {
		boolean webserverTech = false;
		switch (technologyId) {
			
		case Apache:
		case IIS:
		case Nginx:
		case Iplanet:
		case NodeJS:
		case WebServer:
			webserverTech = true;
			break;
			
		default:
			break;
		}
		return webserverTech;
	}

	
	
	public boolean isDrilldownAllowed() {
		switch(technologyId) {		
		
		case Iplanet:
		case NodeJS:
		case PHP:
			return false;
			
		default:
			break;
		}
		
		return true;
	}

}
