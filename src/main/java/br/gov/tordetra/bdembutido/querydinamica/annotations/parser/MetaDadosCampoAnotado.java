/*
 * Holds the metadata of one persisted column: its identifier, the resolved EnumTiposDeCampo and
 * the Field that carries the value. For enum-backed columns it also holds the enum's own annotated
 * field. ParserClasseAnotada builds it, and the setters can change it afterwards.
 */
package br.gov.tordetra.bdembutido.querydinamica.annotations.parser;

import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeCampo;

import java.lang.reflect.Field;

public class MetaDadosCampoAnotado {

	// nome do campo ou nome do atributo do enum
	private String idCampo;
	private Field atributo;
	private EnumTiposDeCampo tipoCampo;
	/**
	 * Stays false unless the setter is called or the boolean constructor receives true; the enum
	 * constructor leaves it at its default false.
	 */
	private boolean autoIncrement;
	private Field atributoEnum;

	public MetaDadosCampoAnotado(String idCampo, EnumTiposDeCampo tipoCampo,
			Field atributo) {
		this(idCampo, tipoCampo, atributo, false);

	}

	public MetaDadosCampoAnotado(String idCampo, EnumTiposDeCampo tipoCampo,
			Field atributo, boolean autoIncrement) {
		this.idCampo = idCampo;
		this.tipoCampo = tipoCampo;
		this.atributo = atributo;
		this.atributoEnum = null;
		this.autoIncrement = autoIncrement;
	}

	public MetaDadosCampoAnotado(String idCampo, EnumTiposDeCampo tipoCampo,
			Field atributo, Field atributoEnum) {
		this.idCampo = idCampo;
		this.tipoCampo = tipoCampo;
		this.atributo = atributo;
		this.atributoEnum = atributoEnum;
	}

	public Field getAtributoEnum() {
		return atributoEnum;
	}

	public void setAtributoEnum(Field atributoEnum) {
		this.atributoEnum = atributoEnum;
	}

	public String getIdCampo() {
		return idCampo;
	}

	public void setIdCampo(String idCampo) {
		this.idCampo = idCampo;
	}

	public Field getAtributo() {
		return atributo;
	}

	public void setAtributo(Field atributo) {
		this.atributo = atributo;
	}

	public EnumTiposDeCampo getTipoCampo() {
		return tipoCampo;
	}

	public void setTipoCampo(EnumTiposDeCampo tipoCampo) {
		this.tipoCampo = tipoCampo;
	}

	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	public void setAutoIncrement(boolean autoIncrement) {
		this.autoIncrement = autoIncrement;
	}
}
