package br.com.obsavik.guiabalada;

/**
 * Plain holder for the value AlertaEvLocStore keeps.
 */
public class AlertaIDLoc {
	public String uid;

	public AlertaIDLoc(String uid) {
		this.uid = uid;
	}
}
