package br.gov.tordetra.bdembutido.querydinamica.ordenacao;

/**
 * Pairs a field name with a sort direction. The no-argument constructor leaves both fields null
 * until the setters are called.
 */
public class ParametrosOrdenacao {
	
	private EnumOrdenacaoConsulta ordenacao;
	private String parametroFuncaoOrdenacao;

	/**
	 * Parametros de ordenação que serão utilizados nas queries dinâmicas.
	 */
	public ParametrosOrdenacao() {
	}
	
	/**
	 * Parametros de ordenação que serão utilizados nas queries dinâmicas.
	 * @param parametroFuncaoOrdenacao	Nome do campo
	 * @param ordenacao Forma em que será ordenada a consulta (ASCENDENTE ou DESCENDENTE)
	 */
	public ParametrosOrdenacao(String parametroFuncaoOrdenacao,
			EnumOrdenacaoConsulta ordenacao) {
		super();
		this.ordenacao = ordenacao;
		this.parametroFuncaoOrdenacao = parametroFuncaoOrdenacao;
	}
	public EnumOrdenacaoConsulta getOrdenacao() {
		return ordenacao;
	}
	public void setOrdenacao(EnumOrdenacaoConsulta ordenacao) {
		this.ordenacao = ordenacao;
	}
	public String getParametroFuncaoOrdenacao() {
		return parametroFuncaoOrdenacao;
	}
	public void setParametroFuncaoOrdenacao(String parametroFuncaoOrdenacao) {
		this.parametroFuncaoOrdenacao = parametroFuncaoOrdenacao;
	}
}
