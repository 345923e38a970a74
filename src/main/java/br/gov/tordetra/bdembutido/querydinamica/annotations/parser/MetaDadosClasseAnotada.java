/*
 * Mutable holder of what is parsed from one annotated class: the target table and schema, and
 * every mapped column in parse order. It keeps separate references to the single @Hash column, the
 * single @Id column and the @Unique columns. These are the same objects that also appear in
 * metaDadosCampos.
 */
package br.gov.tordetra.bdembutido.querydinamica.annotations.parser;

import java.util.ArrayList;
import java.util.List;

public class MetaDadosClasseAnotada {

	/**
	 * The getter returns this live list, so ParserClasseAnotada appends columns to it directly,
	 * with superclass fields ahead of subclass fields.
	 */
	private List<MetaDadosCampoAnotado> metaDadosCampos = new ArrayList<MetaDadosCampoAnotado>();
	private String nomeTabela;
	private String nomeEsquema;
	private MetaDadosCampoAnotado metaDadosHash;
	private MetaDadosCampoAnotado metaDadosId;
	private List<MetaDadosCampoAnotado> metaDadosCamposUnique = new ArrayList<MetaDadosCampoAnotado>();
	private Class classePersistente;

	public Class getClassePersistente() {
		return classePersistente;
	}

	public void setClassePersistente(Class classePersistente) {
		this.classePersistente = classePersistente;
	}

	public MetaDadosCampoAnotado getMetaDadosHash() {
		return metaDadosHash;
	}

	public void setMetaDadosHash(MetaDadosCampoAnotado metaDadosHash) {
		this.metaDadosHash = metaDadosHash;
	}

	public MetaDadosCampoAnotado getMetaDadosId() {
		return metaDadosId;
	}

	public void setMetaDadosId(MetaDadosCampoAnotado metaDadosId) {
		this.metaDadosId = metaDadosId;
	}

	public List<MetaDadosCampoAnotado> getMetaDadosCampos() {
		return metaDadosCampos;
	}

	public void setMetaDadosCampos(List<MetaDadosCampoAnotado> metaDadosCampos) {
		this.metaDadosCampos = metaDadosCampos;
	}

	public String getNomeTabela() {
		return nomeTabela;
	}

	public void setNomeTabela(String nomeTabela) {
		this.nomeTabela = nomeTabela;
	}

	public String getNomeEsquema() {
		return nomeEsquema;
	}

	public void setNomeEsquema(String nomeEsquema) {
		this.nomeEsquema = nomeEsquema;
	}

    public List<MetaDadosCampoAnotado> getMetaDadosCamposUnique() {
        return metaDadosCamposUnique;
    }

    public void setMetaDadosCamposUnique(List<MetaDadosCampoAnotado> metaDadosCamposUnique) {
        this.metaDadosCamposUnique = metaDadosCamposUnique;
    }

}
