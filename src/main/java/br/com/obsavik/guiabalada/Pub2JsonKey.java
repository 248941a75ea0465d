/*
 * JSON keys that Pub2ListAdapter reads to fill each row.
 */
package br.com.obsavik.guiabalada;

public interface Pub2JsonKey {
	String P2LOGO = "pub2_urllogo";
	String P2TITULO = "pub2_titulo";
	String P2INFO = "pub2_info";
	String P2LINK = "pub2_link";
}
