package br.gov.tordetra.bdembutido.mysql.querydinamica.geradorsql;

import br.gov.tordetra.bdembutido.derby.querydinamica.geradorsql.GeradorSqlDerby;

/**
 * O SQL do Derby roda no MySQL, exceto a paginação e a inserção em lote.
 */
public class GeradorSqlMySql extends GeradorSqlDerby {

	@Override
	public String getSqlSelecionarObjetosPaginado(String sqlSemPaginacao, long numPagina, long qtdeObjetosPorPagina) {
		return sqlSemPaginacao.replace(";", "") + " LIMIT " + numPagina * qtdeObjetosPorPagina + ", " + qtdeObjetosPorPagina;
	}

	/**
	 * LIMIT deslocamento, quantidade: os iteradores dão os dois nessa ordem.
	 */
	@Override
	public String getSqlSelecionarObjetosPaginadoPreparado(String sqlSemPaginacao) {
		return sqlSemPaginacao.replace(";", "") + " LIMIT ?, ?";
	}

	/**
	 * Lê o arquivo local, com campos separados por '|'.
	 */
	@Override
	public String getSqlInserirEmLote(String nomeTabela, String nomeArquivo) {
		return "LOAD DATA LOCAL INFILE '" + nomeArquivo.replace("\\", "\\\\").replace("'", "''") + "' INTO TABLE " + nomeTabela + " FIELDS TERMINATED BY '|'";
	}

	@Override
	public String getNullInsercaoEmLote() {
		return "\\N";
	}

}
