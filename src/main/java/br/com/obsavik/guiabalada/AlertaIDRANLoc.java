package br.com.obsavik.guiabalada;

/**
 * Plain holder for the value AlertaRLocStore keeps.
 */
public class AlertaIDRANLoc {
	public String ran;

	public AlertaIDRANLoc(String ran) {
		this.ran = ran;
	}
}
