/*
 * Holds a column id and value together with its field type and an auto-increment flag. Two
 * instances count as equal when their ids match.
 */
package br.gov.tordetra.bdembutido.querydinamica.campo;

import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeCampo;

public class ParametroColunaValorTipo extends ParametroAtributoObjetoValor {

	private boolean autoIncrement;
	private EnumTiposDeCampo tipoDoCampo;

	public ParametroColunaValorTipo(String id, Object valor) {
		// Derives the type from the value through EnumTiposDeCampo.getTipo, and the chained
		// constructors set auto-increment to false.
		this(id, valor, EnumTiposDeCampo.getTipo(valor));
	}
	
	public ParametroColunaValorTipo(String id, Object valor, EnumTiposDeCampo tipo) {
		this(id, valor, tipo, false);
	}

	public ParametroColunaValorTipo(String id, Object valor, EnumTiposDeCampo tipo, boolean autoIncrement) {
		super(id, valor);
		this.autoIncrement = autoIncrement;
		this.tipoDoCampo = tipo;
	}

	public EnumTiposDeCampo getTipoDoCampo() {
		return tipoDoCampo;
	}
	
	public void setTipoDoCampo(EnumTiposDeCampo tipoDoCampo) {
		this.tipoDoCampo = tipoDoCampo;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;
		// The exact class comparison means a subclass instance never equals a base instance, even
		// with the same id. Both equals and hashCode use only the id, so value, type and flag do
		// not affect set or map lookups.
		if (obj.getClass() == getClass()) {
			return ((ParametroColunaValorTipo)obj).getId().equals(getId());
		}
		return false;
	}

	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	public void setAutoIncrement(boolean autoIncrement) {
		this.autoIncrement = autoIncrement;
	}
	
	@Override
	public int hashCode() {
		return getId().hashCode();
	}
}
