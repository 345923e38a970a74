package br.gov.tordetra.bdembutido.h2.querydinamica.geradorsql;

import br.gov.tordetra.bdembutido.derby.querydinamica.geradorsql.GeradorSqlDerby;

/**
 * O SQL do Derby roda no H2, exceto a inserção em lote.
 */
public class GeradorSqlH2 extends GeradorSqlDerby {

	/**
	 * Lê o arquivo com CSVREAD: campos separados por '|', nas colunas da tabela, em ordem; campo vazio é nulo.
	 */
	@Override
	public String getSqlInserirEmLote(String nomeTabela, String nomeArquivo) {
		String tabela = nomeTabela.toUpperCase();
		return "INSERT INTO " + tabela + " SELECT * FROM CSVREAD('" + nomeArquivo.replace("'", "''")
				+ "', (SELECT LISTAGG(COLUMN_NAME, '|') WITHIN GROUP (ORDER BY ORDINAL_POSITION) FROM INFORMATION_SCHEMA.COLUMNS"
				+ " WHERE TABLE_SCHEMA = CURRENT_SCHEMA AND TABLE_NAME = '" + tabela + "'), 'fieldSeparator=|')";
	}

}
