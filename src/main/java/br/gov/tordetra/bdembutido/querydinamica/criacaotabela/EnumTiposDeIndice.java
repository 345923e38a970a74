/*
 * Lists the index kinds a ParametrosIndice can carry, of which BTREE is the only one.
 */
package br.gov.tordetra.bdembutido.querydinamica.criacaotabela;

public enum EnumTiposDeIndice {

	BTREE,
	
}
