/*
 * JSON key names that the two info list adapters read from each info row.
 */
package br.com.obsavik.guiabalada;

public interface InfoJsonKey {
	final String TITULOINFO = "titulo_info";
	final String INFO = "info";
	final String INFONOME = "info_nome";
	final String LINK = "link";
	final String LOGOINFO = "logo_info";
	final String TXTLINK = "txtlink";
}
