/*
 * JSON keys that Pub1ListAdapter reads to fill each row.
 */
package br.com.obsavik.guiabalada;

public interface Pub1JsonKey {
	String P1LOGO = "pub1_urllogo";
	String P1TITULO = "pub1_titulo";
	String P1INFO = "pub1_info";
	String P1LINK = "pub1_link";
}
