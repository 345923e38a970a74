/*
 * Describes one column for table creation: its name, field type, size, scale, whether it is NOT
 * NULL and whether it auto-increments. Every member is a plain getter or setter with no checks.
 */
package br.gov.tordetra.bdembutido.querydinamica.criacaotabela;

import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeCampo;

public class ParametrosColuna {

	private EnumTiposDeCampo tipoDoCampo;
	private long tamanho;
	private long escala;
	private boolean isNotNull;
	private String nomeColuna;
	/**
	 * Set explicitly to false, the same as a boolean field's default; size and scale likewise
	 * start at 0 and isNotNull at false until set.
	 */
	private boolean autoIncrement = false;
	
	public EnumTiposDeCampo getTipoDoCampo() {
		return tipoDoCampo;
	}
	public void setTipoDoCampo(EnumTiposDeCampo tipoDoCampo) {
		this.tipoDoCampo = tipoDoCampo;
	}
	public long getTamanho() {
		return tamanho;
	}
	public void setTamanho(long tamanho) {
		this.tamanho = tamanho;
	}
	public void setEscala(long escala) {
		this.escala = escala;
	}
	public long getEscala() {
		return escala;
	}
	public boolean isNotNull() {
		return isNotNull;
	}
	public void setNotNull(boolean isNotNull) {
		this.isNotNull = isNotNull;
	}
	public String getNomeColuna() {
		return nomeColuna;
	}
	public void setNomeColuna(String nomeColuna) {
		this.nomeColuna = nomeColuna;
	}
	public boolean isAutoIncrement() {
		return autoIncrement;
	}
	public void setAutoIncrement(boolean autoIncrement) {
		this.autoIncrement = autoIncrement;
	}
	
}
