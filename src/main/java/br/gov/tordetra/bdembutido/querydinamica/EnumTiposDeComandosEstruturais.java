/*
 * Named kinds of structural operations on tables, indexes and columns.
 */
package br.gov.tordetra.bdembutido.querydinamica;

public enum EnumTiposDeComandosEstruturais
{
	CRIAR_TABELA,
	CRIAR_INDICE,
	ALTERAR_COLUNAS,
	INCLUIR_COLUNAS,
	REMOVER_COLUNAS,
	REMOVER_TABELA;
}
