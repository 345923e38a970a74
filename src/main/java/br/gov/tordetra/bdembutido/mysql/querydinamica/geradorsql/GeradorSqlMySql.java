package br.gov.tordetra.bdembutido.mysql.querydinamica.geradorsql;

import br.gov.tordetra.bdembutido.derby.querydinamica.geradorsql.GeradorSqlDerby;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeCampo;

/**
 * O SQL do Derby roda no MySQL, exceto a paginação, a inserção em lote e a barra invertida nos textos.
 */
public class GeradorSqlMySql extends GeradorSqlDerby {

	/**
	 * No MySQL a barra invertida é escape dentro de um texto: ela vai dobrada.
	 */
	@Override
	protected StringBuilder getValor(EnumTiposDeCampo tipo, Object valor) {
		// Only String values are escaped; any other type goes to the Derby rendering unchanged.
		return super.getValor(tipo, valor instanceof String ? ((String) valor).replace("\\", "\\\\") : valor);
	}

	@Override
	public String getSqlSelecionarObjetosPaginado(String sqlSemPaginacao, long numPagina, long qtdeObjetosPorPagina) {
		// Pages start at 0: page 2 with 10 per page gives "LIMIT 20, 10". Semicolons are removed
		// so the clause follows the statement.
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
		// The path becomes a quoted literal, so backslashes are doubled as in getValor and single
		// quotes are doubled.
		return "LOAD DATA LOCAL INFILE '" + nomeArquivo.replace("\\", "\\\\").replace("'", "''") + "' INTO TABLE " + nomeTabela + " FIELDS TERMINATED BY '|'";
	}

	@Override
	public String getNullInsercaoEmLote() {
		// The Java literal is a backslash followed by N, which LOAD DATA reads as NULL.
		return "\\N";
	}

}
