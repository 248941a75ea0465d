package br.com.obsavik.guiabalada;

/**
 * Plain holder for the value AlertaGBLocStore keeps.
 */
public class AlertaGIDLoc {
	public String gid;

	public AlertaGIDLoc(String gid) {
		this.gid = gid;
	}
}
