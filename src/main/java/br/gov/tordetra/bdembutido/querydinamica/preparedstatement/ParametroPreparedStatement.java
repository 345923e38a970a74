/*
 * Holds one prepared statement parameter: a type and position fixed at construction, plus a value
 * set later and kept as a plain Object.
 */
package br.gov.tordetra.bdembutido.querydinamica.preparedstatement;

import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeCampo;

public class ParametroPreparedStatement {
	private Object valor;
	private EnumTiposDeCampo tipo;
	/**
	 * BdUtil passes this unchanged as the JDBC parameter index, so it counts from 1.
	 */
	private int posicao;

	public ParametroPreparedStatement(EnumTiposDeCampo tipo, int posicao) {
		this.tipo = tipo;
		this.posicao = posicao;
	}

	public void setValor(Object valor) {
		this.valor = valor;
	}

	public Object getValor() {
		return this.valor;
	}

	public EnumTiposDeCampo getTipo() {
		return this.tipo;
	}

	public int getPosicao() {
		return this.posicao;
	}
}
