/*
 * Holds one resolved user location as eight public strings: full address, city, state name, state
 * abbreviation, country, a combined city-and-state label, latitude and longitude. Getters and
 * setters only read and write those fields, with no checks. GeoService fills an instance, and
 * GeoLocStore saves and reloads it field by field.
 */
package br.com.obsavik.guiabalada;

public class GeoLoc {
	/**
	 * GeoService fills gltd and glgt with Double.toString of the coordinates, so they hold decimal
	 * text, not numbers.
	 */
	public String gendcompleto, gcidade, guf, gufsigla, gpais, gloc, gltd, glgt;

	/**
	 * Leaves every field null; the caller is expected to fill them through the setters.
	 */
	public GeoLoc() {}	
	
	public GeoLoc(String gendcompleto, String gcidade, String guf, String gufsigla, String gpais, String gloc, String gltd, String glgt) {
			
		this.gendcompleto = gendcompleto;
		this.gcidade = gcidade;
		this.guf = guf;
		this.gufsigla = gufsigla;
		this.gpais = gpais;
		this.gloc = gloc;
		this.gltd = gltd;
		this.glgt = glgt;
	}

	public String gendcompleto() {
		return gendcompleto;
	}	
	public String gcidade() {
		return gcidade;
	}
	public String guf() {
		return guf;
	}
	public String gufsigla() {
		return gufsigla;
	}
	public String gpais() {
		return gpais;
	}
	public String gloc() {
		return gloc;
	}
	public String gltd() {
		return gltd;
	}
	public String glgt() {
		return glgt;
	}	
	public void setgendcompleto(String gendcompleto) {
		this.gendcompleto = gendcompleto;
	}
	public void setgcidade(String gcidade) {
		this.gcidade = gcidade;
	}
	public void setguf(String guf) {
		this.guf = guf;
	}
	public void setgufsigla(String gufsigla) {
		this.gufsigla = gufsigla;
	}
	public void setgpais(String gpais) {
		this.gpais = gpais;
	}	
	public void setgloc(String gloc) {
		this.gloc = gloc;
	}
	public void setgltd(String gltd) {
		this.gltd = gltd;
	}
	public void setglgt(String glgt) {
		this.glgt = glgt;
	}
}
