/*
 * Supplies query parameters for an annotated class by delegating to two parsers. When built from
 * an object, it creates both a ParserObjetoAnotado, for schema, columns, hash, id and unique
 * fields, and a ParserParametros, for table, filters, projection, aggregation, grouping and
 * ordering. When built from a class and query lists, it creates only the ParserParametros.
 */
package br.gov.tordetra.bdembutido.querydinamica.annotations.provedorparam;

import br.gov.tordetra.bdembutido.excecao.ExcecaoObjetoAnotadoMalFormado;
import br.gov.tordetra.bdembutido.querydinamica.agregacao.ParametrosAgregacao;
import br.gov.tordetra.bdembutido.querydinamica.annotations.parser.ParserObjetoAnotado;
import br.gov.tordetra.bdembutido.querydinamica.annotations.parser.ParserParametros;
import br.gov.tordetra.bdembutido.querydinamica.campo.ParametroColunaValorTipo;
import br.gov.tordetra.bdembutido.querydinamica.filtro.ParametroFiltro;
import br.gov.tordetra.bdembutido.querydinamica.ordenacao.ParametrosOrdenacao;

import java.util.List;

public class ProvedorParamObjAnotado extends ProvedorObjetoAnotadoAbstrato {

	/**
	 * Stays null when the class-based constructor is used, which is why the column getters below
	 * check it first.
	 */
	private ParserObjetoAnotado parserObjetoAnotado;
	private ParserParametros parserParametros;
	
	public ProvedorParamObjAnotado(Object objetoAnotado) {
		super();
		parserObjetoAnotado = new ParserObjetoAnotado(objetoAnotado);
		this.parserParametros = new ParserParametros(objetoAnotado);
	}

	/*
	 * Para Leitura de um Objeto
	 */
	public ProvedorParamObjAnotado(@SuppressWarnings("rawtypes") Class classeAnotada, List<String> projecao, List<ParametroFiltro> filtro, List<ParametrosAgregacao> agregacao, List<String> agrupamento, List<ParametrosOrdenacao> ordenacao) throws ExcecaoObjetoAnotadoMalFormado {
		// The object-annotation parser is not created here, so getCampos, getCampoHash, getCampoId
		// and getCamposUnique return null for an instance built this way.
		this.parserParametros = new ParserParametros(classeAnotada, projecao, filtro, agregacao, agrupamento, ordenacao);
	}
	
	public String getNomeSchema() {
		return parserObjetoAnotado.getEsquema();
	}

	public String getTabela() {
		return parserParametros.getTabela();
	}

	public List<ParametroColunaValorTipo> getCampos() {
		// Returns null instead of delegating when the instance came from a class, the same result
		// the base class gives.
		if (this.parserObjetoAnotado == null) return null;
		return parserObjetoAnotado.getCampos();
	}

	public ParametroColunaValorTipo getCampoHash() {
		if (this.parserObjetoAnotado == null) return null;
		return parserObjetoAnotado.getCampoHash();
	}

	public ParametroColunaValorTipo getCampoId() {
		if (this.parserObjetoAnotado == null) return null;
		return parserObjetoAnotado.getCampoId();
	}

	public List<ParametroColunaValorTipo> getCamposUnique() {
		if (this.parserObjetoAnotado == null) return null;
		return parserObjetoAnotado.getCamposUnique();
	}

	public List<ParametroFiltro> getFiltros() {
		return parserParametros.getFiltrosColuna();
	}

	public List<String> getParametrosFuncaoAgrupamento() {
		return parserParametros.getAgrupamento();
	}

	/**
	 * Returns null as the base class does, so this provider supplies no HAVING filters.
	 */
	public List<ParametroFiltro> getParametrosHaving() {
		return null;
	}

	public List<ParametrosOrdenacao> getParametrosOrdenacaoConsulta() {
		return parserParametros.getOrdenacao();
	}

	public List<ParametrosAgregacao> getFuncaoAgregacao() {
		return parserParametros.getAgregacao();
	}

	public List<String> getParametrosProjecao() {
		return parserParametros.getProjecao();
	}
	
}
