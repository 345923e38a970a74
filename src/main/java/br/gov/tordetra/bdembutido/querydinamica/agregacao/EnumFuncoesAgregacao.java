/*
 * SQL aggregate functions selectable in a query aggregation.
 */
package br.gov.tordetra.bdembutido.querydinamica.agregacao;

public enum EnumFuncoesAgregacao {
	SUM,
	AVG,
	COUNT,
	MIN,
	MAX;
}
