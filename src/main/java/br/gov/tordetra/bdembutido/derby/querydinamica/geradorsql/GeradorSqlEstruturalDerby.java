/*
 * Generates Derby DDL statements as lists of strings from a structural parameter provider, which
 * supplies the schema, table, columns, primary key, unique sets and indexes. Each public operation
 * first runs the matching check inherited from the abstract parent, then assembles SQL with
 * StringBuilders. The column helpers getDefinicaoColuna, getTipoColuna and getTamanhoStr are
 * shared by table creation, column addition and column alteration. Table creation builds one
 * CREATE TABLE and then appends the statements from criarIndices, so each index follows the table
 * it refers to.
 */
package br.gov.tordetra.bdembutido.derby.querydinamica.geradorsql;

import br.gov.tordetra.bdembutido.excecao.ExcecaoParametroMalFormado;
import br.gov.tordetra.bdembutido.querydinamica.criacaotabela.ParametrosColuna;
import br.gov.tordetra.bdembutido.querydinamica.criacaotabela.ParametrosIndice;
import br.gov.tordetra.bdembutido.querydinamica.criacaotabela.ParametrosUnicidade;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.GeradorSqlEstruturalAbstrata;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IGeradorSqlEstrutural;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametrosEstruturais;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Responsável por gerar as queries dinamicamente a partir do provedor de
 * parâmetros passado, para que funcionem corretamente independente do tipo de
 * campo que esteja sendo utilizado.
 */
public class GeradorSqlEstruturalDerby extends GeradorSqlEstruturalAbstrata implements IGeradorSqlEstrutural {

	/**
	 * Maps a key to one previously generated statement, and is consulted only while usaCache is
	 * true.
	 */
	private HashMap<String, String> cache;

	private boolean usaCache;

	@Override
	public List<String> criarIndices(IProvedorDeParametrosEstruturais parametros) {
		verificarParametrosCriarIndices(parametros);
		String chave = null;
		if (usaCache) {
			chave = gerarChave("CREATE_INDEX", parametros);
			List<String> queryStr = new ArrayList<String>();
			queryStr.add(cache.get(chave));
			if (queryStr != null) {
				return queryStr;
			}
		}
		// Builds one CREATE INDEX per index. Each index needs at least one column, because get(0)
		// throws on an empty list.
		List<String> stmts = new ArrayList<String>();
		for (ParametrosIndice indice : parametros.getParametrosIndices()) {
			StringBuilder str = new StringBuilder("CREATE INDEX IDX_");
			// When there is no explicit name, the name is the columns joined by underscores. For
			// columns A and B this gives IDX_A_B.
			if (indice.getNomeDoIndice() != null && !"".equals(indice.getNomeDoIndice())) {
				str.append(indice.getNomeDoIndice());
			} else {
				str.append(indice.getColunasDoIndice().get(0));
				// Existem casos em que tenho índice de mais de uma chave
				for (int i = 1; i < indice.getColunasDoIndice().size(); i++) {
					str.append("_");
					str.append(indice.getColunasDoIndice().get(i));
				}
			}
			// The table name follows the index name with no separator, so for table T and columns
			// A and B the result is CREATE INDEX IDX_A_BT ON T (A, B), with the schema prefix
			// added only in the ON clause.
			str.append(parametros.getNomeTabela()).append(" ON ");
			// Usar o esquema
			if (parametros.getNomeSchema() != null && parametros.getNomeSchema().length() > 0) {
				str.append(parametros.getNomeSchema()).append(".");
			}
			str.append(parametros.getNomeTabela()).append(" (").append(indice.getColunasDoIndice().get(0));
			for (int i = 1; i < indice.getColunasDoIndice().size(); i++) {
				str.append(", ").append(indice.getColunasDoIndice().get(i));
			}
			stmts.add(str.append(")").toString());
		}
		return stmts;
	}

	@Override
	public List<String> criarTabela(IProvedorDeParametrosEstruturais parametros) {
		verificarParametroscriarTabela(parametros);

		String chave = null;
		if (usaCache) {
			chave = gerarChave("CREATE_TABLE", parametros);
			String query = cache.get(chave);
			if (query != null) {
				List<String> queryStr = new ArrayList<String>();
				queryStr.add(query);
				return queryStr;
			}
		}
		List<String> stmts = new ArrayList<String>();
		StringBuilder sb = new StringBuilder("CREATE TABLE ");
		if (parametros.getNomeSchema() != null && parametros.getNomeSchema().length() > 0) {
			sb.append(parametros.getNomeSchema()).append(".");
		}
		// The first column is written without a leading comma, so at least one column is required.
		// The primary key and unique fragments that follow each bring their own leading comma.
		sb.append(parametros.getNomeTabela()).append(" (").append(getDefinicaoColuna(parametros.getParametrosColunas().get(0)));
		for (int i = 1; i < parametros.getParametrosColunas().size(); i++) {
			sb.append(", ").append(getDefinicaoColuna(parametros.getParametrosColunas().get(i)));
		}
		sb.append(getStringChavePrimaria(parametros));
		sb.append(getStringUnicidade(parametros));
		
		stmts.add(sb.append(")").toString());
		// The index statements come after CREATE TABLE, so the table exists before they run when
		// the list is executed in order.
		if (parametros.getParametrosIndices() != null && !parametros.getParametrosIndices().isEmpty()) {
			stmts.addAll(criarIndices(parametros));
		}
		return stmts;
	}
	
	/**
	 * Returns one ", UNIQUE (...)" fragment per unique set that has columns, or an empty string
	 * when there are none. Unique sets of [A] and [B, C] give ", UNIQUE (A), UNIQUE (B, C)".
	 */
	private String getStringUnicidade(IProvedorDeParametrosEstruturais parametros) {
		StringBuilder sb = new StringBuilder();
		if (parametros.getParametrosUnicidade() != null && !parametros.getParametrosUnicidade().isEmpty()) {
			for (ParametrosUnicidade unicidade : parametros.getParametrosUnicidade()) {
				if (unicidade.getColunasUnique() != null && !unicidade.getColunasUnique().isEmpty()) {
					sb.append(", UNIQUE (");
					sb.append(unicidade.getColunasUnique().get(0));
					for (int i = 1; i < unicidade.getColunasUnique().size(); i++) {
						sb.append(", ");
						sb.append(unicidade.getColunasUnique().get(i));
					}
					sb.append(")");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Returns ", PRIMARY KEY (A, B)" for key columns A and B. A missing provider key or an empty
	 * column list gives an empty string, so the table is created without a key.
	 */
	private String getStringChavePrimaria(IProvedorDeParametrosEstruturais parametros) {
		StringBuilder sb = new StringBuilder();
		if (parametros.getParametrosChavePrimaria() != null
				&& parametros.getParametrosChavePrimaria().getColunasDaChavePrimaria() != null
				&& !parametros.getParametrosChavePrimaria().getColunasDaChavePrimaria().isEmpty()) {
			sb.append(", PRIMARY KEY (");
			sb.append(parametros.getParametrosChavePrimaria().getColunasDaChavePrimaria().get(0));
			for (int i = 1; i < parametros.getParametrosChavePrimaria().getColunasDaChavePrimaria().size(); i++) {
				sb.append(", ");
				sb.append(parametros.getParametrosChavePrimaria().getColunasDaChavePrimaria().get(i));
			}
			sb.append(")");
		}
		return sb.toString();
	}

	/**
	 * Produces name, type, then the optional clauses. An auto-increment, not-null BIGINT column
	 * ID_ESCT becomes "ID_ESCT BIGINT NOT NULL GENERATED ALWAYS AS IDENTITY".
	 */
	protected StringBuilder getDefinicaoColuna(ParametrosColuna coluna) throws ExcecaoParametroMalFormado {
		StringBuilder str = new StringBuilder(coluna.getNomeColuna());
		str.append(" ").append(getTipoColuna(coluna));
		if (coluna.isNotNull()) {
			str.append(" NOT NULL");
		}
		if (coluna.isAutoIncrement()) {
			str.append(getAutoIncremento());
		}

		return str;
	}

	protected StringBuilder getTipoColuna(ParametrosColuna coluna) throws ExcecaoParametroMalFormado {
		StringBuilder str = new StringBuilder();
		// Verificando o tipo do campo.
		switch (coluna.getTipoDoCampo()) {
		case INTEGER:
			str.append("INTEGER");
			break;

		case BIGINT:
			str.append("BIGINT");
			break;

		case SMALLINT:
			str.append("SMALLINT");
			break;

		case REAL:
			str.append("REAL");
			break;

		case DOUBLE:
			str.append("DOUBLE");
			break;

		case DATE:
			str.append("DATE");
			break;

		case TIMESTAMP:
			str.append("TIMESTAMP");
			break;

		case TIME:
			str.append("TIME");
			break;
			
		case CHAR:
			str.append("CHAR").append(getTamanhoStr(coluna.getTamanho()));
			break;
		
		case CLOB:
			str.append("CLOB").append(getTamanhoStr(coluna.getTamanho()));
			break;
			
		case VARCHAR:			
			// A VARCHAR longer than 3000 is written as a CLOB of the same length, so size 5000
			// gives "CLOB (5000)". Sizes from 1 to 3000 stay VARCHAR, and a size of zero or less
			// throws.
			if (coluna.getTamanho() > 3000) {
				str.append("CLOB");
				str.append(getTamanhoStr(coluna.getTamanho()));
			} else {
				str.append("VARCHAR");
				if (coluna.getTamanho() > 0) {
					str.append(getTamanhoStr(coluna.getTamanho()));
				} else {
					throw new ExcecaoParametroMalFormado();
				}
			}
			break;

		case DECIMAL:
			str.append("DECIMAL");
			// Se o parâmetro passado for -1 é considerado o default.
			if (coluna.getTamanho() > 0) {
				str.append(" (").append(coluna.getTamanho());
				if (coluna.getEscala() > 0) {
					str.append(", ").append(coluna.getEscala());
				}
				str.append(")");
			}
			break;

		// Any field type not listed above has no Derby mapping here and is rejected.
		default:
			throw new ExcecaoParametroMalFormado();
		}
		return str;
	}

	/**
	 * Returns " (n)" only for a positive size. Otherwise it returns nothing, so CHAR or CLOB with
	 * size 0 is written bare.
	 */
	private StringBuilder getTamanhoStr(long tamanho) {
		if (tamanho > 0) {
			return new StringBuilder(" (").append(tamanho).append(")");
		} else {
			return new StringBuilder("");
		}
	}

	/**
	 * Joins the operation, schema, table, primary key columns, each column's name, type, size and
	 * scale, each index type and its columns, and the unique columns, all separated by
	 * underscores.
	 */
	protected String gerarChave(String operacao, IProvedorDeParametrosEstruturais parametros) {
		StringBuilder chave = new StringBuilder(operacao);
		chave.append("_");
		chave.append(parametros.getNomeSchema());
		chave.append("_");
		chave.append(parametros.getNomeTabela());
		List<String> chavesPrimarias = parametros.getParametrosChavePrimaria().getColunasDaChavePrimaria();
		if (chavesPrimarias != null) {
			for (String chavePrimaria : chavesPrimarias) {
				chave.append("_");
				chave.append(chavePrimaria);
			}
		}
		List<ParametrosColuna> colunas = parametros.getParametrosColunas();
		if (colunas != null) {
			for (ParametrosColuna coluna : colunas) {
				chave.append("_");
				chave.append(coluna.getNomeColuna());
				chave.append("_");
				chave.append(coluna.getTipoDoCampo().toString());
				chave.append("_");
				chave.append(coluna.getTamanho());
				chave.append("_");
				chave.append(coluna.getEscala());
			}
		}
		List<ParametrosIndice> indices = parametros.getParametrosIndices();
		if (indices != null) {
			for (ParametrosIndice indice : indices) {
				chave.append("_");
				chave.append(indice.getTipoDoIndice().toString());
				for (String coluna : indice.getColunasDoIndice()) {
					chave.append("_");
					chave.append(coluna);
				}
			}
		}
		List<ParametrosUnicidade> unicidades = parametros.getParametrosUnicidade();
		if (unicidades != null) {
			for (ParametrosUnicidade unicidade : unicidades) {
				for (String coluna : unicidade.getColunasUnique()) {
					chave.append("_");
					chave.append(coluna);
				}
			}
		}
		parametros.getParametrosUnicidade();
		return null;
	}

	@Override
	public List<String> removerTabela(IProvedorDeParametrosEstruturais parametros) {
		verificarParametrosRemoverTabela(parametros);
		List<String> stmts = new ArrayList<String>();
		// The result is a single statement. With schema S and table T it is "DROP TABLE S.T", and
		// with no schema it is "DROP TABLE T".
		StringBuilder str = new StringBuilder("DROP TABLE ");
		if (parametros.getNomeSchema() != null && parametros.getNomeSchema().length() > 0) {
			str.append(parametros.getNomeSchema());
			str.append(".");
		}
		str.append(parametros.getNomeTabela());
		stmts.add(str.toString());
		return stmts;
	}

	/**
	 * Muda o tipo (o Derby só aumenta o tamanho de VARCHAR e CLOB) e a obrigatoriedade de cada coluna.
	 */
	@Override
	public List<String> alterarColunas(IProvedorDeParametrosEstruturais provedorParametros) {
		// Uses the same validation as table creation.
		verificarParametroscriarTabela(provedorParametros);
		List<String> stmts = new ArrayList<String>();
		for (ParametrosColuna coluna : provedorParametros.getParametrosColunas()) {
			// Emits two statements per column, type change first and nullability second. For
			// column C of table T these are "ALTER TABLE T ALTER COLUMN C SET DATA TYPE VARCHAR
			// (50)" and "ALTER TABLE T ALTER COLUMN C NOT NULL".
			String alterarColuna = getAlterarTabela(provedorParametros) + " ALTER COLUMN " + coluna.getNomeColuna();
			stmts.add(alterarColuna + " SET DATA TYPE " + getTipoColuna(coluna));
			stmts.add(alterarColuna + getObrigatoriedade(coluna));
		}
		return stmts;
	}

	/**
	 * Como o Derby gera os valores de uma coluna auto incremento.
	 */
	protected String getAutoIncremento() {
		return " GENERATED ALWAYS AS IDENTITY";
	}

	/**
	 * Como o Derby muda a obrigatoriedade de uma coluna: ALTER COLUMN c [NOT] NULL.
	 */
	protected String getObrigatoriedade(ParametrosColuna coluna) {
		return coluna.isNotNull() ? " NOT NULL" : " NULL";
	}

	@Override
	public List<String> incluirColunas(IProvedorDeParametrosEstruturais provedorParametros) {
		verificarParametroscriarTabela(provedorParametros);
		List<String> stmts = new ArrayList<String>();
		for (ParametrosColuna coluna : provedorParametros.getParametrosColunas()) {
			// Reuses the full column definition, so NOT NULL and identity clauses apply to added
			// columns just as they do in CREATE TABLE.
			stmts.add(getAlterarTabela(provedorParametros) + " ADD COLUMN " + getDefinicaoColuna(coluna));
		}
		return stmts;
	}

	@Override
	public List<String> removerColunas(IProvedorDeParametrosEstruturais provedorParametros) {
		verificarParametroscriarTabela(provedorParametros);
		List<String> stmts = new ArrayList<String>();
		for (ParametrosColuna coluna : provedorParametros.getParametrosColunas()) {
			stmts.add(getAlterarTabela(provedorParametros) + " DROP COLUMN " + coluna.getNomeColuna());
		}
		return stmts;
	}

	protected String getAlterarTabela(IProvedorDeParametrosEstruturais parametros) {
		// An empty or null schema leaves the table name unqualified.
		String schema = parametros.getNomeSchema() != null && parametros.getNomeSchema().length() > 0 ? parametros.getNomeSchema() + "." : "";
		return "ALTER TABLE " + schema + parametros.getNomeTabela();
	}
}
