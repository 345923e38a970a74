/*
 * Holds the list of column names that form a table's primary key, stored and returned as given.
 */
package br.gov.tordetra.bdembutido.querydinamica.criacaotabela;

import java.util.List;

public class ParametrosChavePrimaria {
	
	private List<String> colunasDaChavePrimaria;

	public List<String> getColunasDaChavePrimaria() {
		return colunasDaChavePrimaria;
	}

	public void setColunasDaChavePrimaria(List<String> colunasDaChavePrimaria) {
		this.colunasDaChavePrimaria = colunasDaChavePrimaria;
	}

}
