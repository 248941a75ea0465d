package br.com.obsavik.guiabalada;

/**
 * Plain holder for the value AlertaUserStore keeps.
 */
public class AlertaUserLoc {
	public String audatah;

	public AlertaUserLoc(String audatah) {
		this.audatah = audatah;
	}
}
