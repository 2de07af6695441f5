/*
 * Asynchronous loading event that keeps the ServiceXFRReference given at construction, together
 * with its DSMCCObject source.
 */
package org.dvb.dsmcc;

public class ServiceXFRErrorEvent extends AsynchronousLoadingEvent {
	private final ServiceXFRReference xfr;
	
	public ServiceXFRErrorEvent(DSMCCObject source, ServiceXFRReference xfr) {
		super(source);
		this.xfr = xfr;
	}

	public Object getSource() { return super.getSource(); }
	public ServiceXFRReference getServiceXFR() { return xfr; }
}
