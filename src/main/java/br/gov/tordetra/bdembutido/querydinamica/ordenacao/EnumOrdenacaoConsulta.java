/*
 * Sort direction choices, ascending or descending, for dynamic query ordering.
 */
package br.gov.tordetra.bdembutido.querydinamica.ordenacao;

public enum EnumOrdenacaoConsulta {
	
	ASCENDENTE, DESCENDENTE;

}
