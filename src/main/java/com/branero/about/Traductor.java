package com.branero.about;

/**
 * A translator listed on the about screen. idioma indexes the language names of AcercaDeActivity.
 */
public class Traductor {
	final String nombre;
	final String web;
	final String mail;
	final int idioma;

	public Traductor(String nombre, String web, String mail, int idioma) {
		this.nombre = nombre;
		this.web = web;
		this.mail = mail;
		this.idioma = idioma;
	}
}
