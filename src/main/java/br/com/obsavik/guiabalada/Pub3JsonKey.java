/*
 * JSON keys that Pub3ListAdapter reads to fill each row.
 */
package br.com.obsavik.guiabalada;

public interface Pub3JsonKey {
	String P3LOGO = "pub3_urllogo";
	String P3TITULO = "pub3_titulo";
	String P3INFO = "pub3_info";
	String P3LINK = "pub3_link";
}
