/*
 * Carries one user's details as package-visible strings, all set once by the constructor and read
 * directly by UserLocalStore.
 */
package br.com.obsavik.guiabalada;

public class User {
	String userid;
	String gendcompleto;
	String gcidade;
	String guf;
	String gufsigla;
	String gpais;
	String nome;
	String celular;
	String end;
	String bairro;
	String cidadeuf;
	String email;
	String insgltd;
	String insglgt;

	/**
	 * Parameters named geo... fill the fields with the g prefix. All fourteen are strings, so a
	 * swapped argument in a caller such as UserLocalStore.getInstallUser still compiles.
	 */
	public User(String userid, String geoendcompleto, String geocidade, String geouf, String geoufsigla, String geopais, String nome,
				String celular, String end, String bairro, String cidadeuf, String email, String insgltd, String insglgt)
    {
	this.userid=userid;
	this.gendcompleto=geoendcompleto;
	this.gcidade=geocidade;
	this.guf = geouf;
	this.gufsigla = geoufsigla;
	this.gpais=geopais;
	this.nome=nome;
    this.celular = celular;
    this.end = end;
    this.bairro = bairro;
    this.cidadeuf = cidadeuf;
    this.email = email;
	this.insgltd = insgltd;
	this.insglgt = insglgt;
    }
}
