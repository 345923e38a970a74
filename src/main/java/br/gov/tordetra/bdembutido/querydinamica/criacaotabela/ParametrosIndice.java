/*
 * Describes one index for table creation: its name, the list of columns it covers and its kind
 * from EnumTiposDeIndice, all held by plain getters and setters.
 */
package br.gov.tordetra.bdembutido.querydinamica.criacaotabela;

import java.util.List;

public class ParametrosIndice {
	
	private String nomeDoIndice;
	private List<String> colunasDoIndice;
	/**
	 * Stays null until set, since no default kind is applied here.
	 */
	private EnumTiposDeIndice tipoDoIndice;
	
	public String getNomeDoIndice() {
		return nomeDoIndice;
	}
	public void setNomeDoIndice(String nomeDoIndice) {
		this.nomeDoIndice = nomeDoIndice;
	}
	public List<String> getColunasDoIndice() {
		return colunasDoIndice;
	}
	public void setColunasDoIndice(List<String> colunasDoIndice) {
		this.colunasDoIndice = colunasDoIndice;
	}
	public EnumTiposDeIndice getTipoDoIndice() {
		return tipoDoIndice;
	}
	public void setTipoDoIndice(EnumTiposDeIndice tipoDoIndice) {
		this.tipoDoIndice = tipoDoIndice;
	}

}
