/*
 * Holds an identifier, an attribute or column name, and its value, both set only by the
 * constructor and read back unchanged.
 */
package br.gov.tordetra.bdembutido.querydinamica.campo;

/**
 * Par identificador (atributo ou coluna) e valor.
 */
public class ParametroAtributoObjetoValor {

	private String id;
	private Object valor;

	public ParametroAtributoObjetoValor(String id, Object valor) {
		this.id = id;
		this.valor = valor;
	}

	public String getId() {
		return id;
	}

	public Object getValor() {
		return valor;
	}
}
