/*
 * Holds a user's profile as six text fields, each read and written through its own getter and
 * setter with no checks or conversion.
 */
package br.com.obsavik.guiabalada;

public class PerfilUser {
	private String user_nome;
	private String user_celular;
	private String user_end;
	private String user_bairro;
	private String user_cidade_uf;
	private String user_email;

	/**
	 * Leaves every field null until its setter runs.
	 */
	public PerfilUser() {
		}

	/**
	 * Sets only the name; the other five fields stay null until set.
	 */
	public PerfilUser(String user_nome) {
		super();
		this.user_nome = user_nome;
	}

	public String getUser_nome() {
		return user_nome;
	}

	public String getUser_celular() {
		return user_celular;
	}

	public String getUser_end() {
		return user_end;
	}

	public String getUser_bairro() {
		return user_bairro;
	}

	public String getUser_cidade_uf() {
		return user_cidade_uf;
	}
	
	public String getUser_email() {
		return user_email;
	}
	
	public void setUser_nome(String user_nome) {
		this.user_nome = user_nome;
	}

	public void setUser_celular(String user_celular) {
		this.user_celular = user_celular;
	}

	public void setUser_end(String user_end) {
		this.user_end = user_end;
	}

	public void setUser_bairro(String user_bairro) {
		this.user_bairro = user_bairro;
	}

	public void setUser_cidade_uf(String user_cidade_uf) {
		this.user_cidade_uf = user_cidade_uf;
	}

	public void setUser_email(String user_email) {
		this.user_email = user_email;
	}
	
	  
}
