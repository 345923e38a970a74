/*
 * Base class for persisted entities, carrying an auto-increment BIGINT id and a BIGINT integrity
 * hash, both mapped through field annotations. The hash is a CRC computed over attribute strings
 * that each subclass supplies, with a salt appended to the first one. gerarHash stores the result
 * and isHashOk recomputes it to compare, while a separate flag marks the object as changed.
 */
package br.gov.tordetra.bdembutido.entidade;

import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.tordetra.bdembutido.querydinamica.annotations.Campo;
import br.gov.tordetra.bdembutido.querydinamica.annotations.Hash;
import br.gov.tordetra.bdembutido.querydinamica.annotations.Id;
import br.gov.tordetra.comum.hash.UtilCRC;

import java.io.Serializable;
import java.util.Observable;

public abstract class ObjetoPersistente extends Observable implements Serializable {

	private static final String SALT = "OKCONST";

	private static final long serialVersionUID = 5347211806902645341L;

	@Id(auto_increment = true)
	@Campo(nome = "ID_ESCT", tipo = EnumTiposDeCampo.BIGINT)
	private Long id;

	@Hash
	@Campo(nome = "HASH", tipo = EnumTiposDeCampo.BIGINT)
	private Long hash;

	private boolean isAlterado;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getHash() {
		return hash;
	}

	public void setHash(Long hash) {
		this.hash = hash;
	}

	public Long obterHashCalculado() {
		// The subclass must return at least one element, because the salt is appended in place to
		// index 0 of the returned array.
		String[] dados = buscarAtributosDoObjeto();
		dados[0] += SALT;
		return UtilCRC.calcularCrc(dados);
	}

	public boolean isHashOk() {
		// The stored hash must be set first, otherwise equals is called on null and throws
		// NullPointerException.
		return hash.equals(obterHashCalculado());
	}

	void gerarHash() {
		this.hash = obterHashCalculado();
	}

	protected abstract String[] buscarAtributosDoObjeto();

	/**
	 * Returns the given values as an array unchanged, which lets a subclass build the
	 * buscarAtributosDoObjeto result from a plain argument list.
	 */
	protected String[] configurarAtributosDoObjeto(String... atributos) {
		return atributos;
	}

	public boolean isAlterado() {
		return isAlterado;
	}

	public void setAlterado(boolean isAlterado) {
		this.isAlterado = isAlterado;
	}
}
