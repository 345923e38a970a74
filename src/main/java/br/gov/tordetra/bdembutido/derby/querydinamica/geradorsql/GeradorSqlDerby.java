/*
 * Builds Derby SQL text for update, delete, insert, select, pagination, row counting and bulk
 * import from a parameter provider's table, fields, filters, grouping, having and ordering lists.
 * Each statement builder emits either '?' placeholders, ordered by the field list and then the
 * filter list, or inline literals rendered by getValor with quoting and date formatting. getFiltro
 * and getComparador turn filter lists into AND-joined WHERE or HAVING clauses, which the update,
 * delete and select builders share. Update, delete and insert first validate their parameters and,
 * when the inherited cache is on, return a string already cached under the same key.
 */
package br.gov.tordetra.bdembutido.derby.querydinamica.geradorsql;

import br.gov.tordetra.bdembutido.excecao.ExcecaoParametroMalFormado;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeCampo;
import br.gov.tordetra.bdembutido.querydinamica.campo.ParametroColunaValorTipo;
import br.gov.tordetra.bdembutido.querydinamica.filtro.EnumComparadores;
import br.gov.tordetra.bdembutido.querydinamica.filtro.ParametroFiltro;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.GeradorSqlAbstrata;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IGeradorSql;
import br.gov.tordetra.bdembutido.querydinamica.geradorsql.IProvedorDeParametros;
import br.gov.tordetra.bdembutido.querydinamica.ordenacao.EnumOrdenacaoConsulta;
import br.gov.tordetra.bdembutido.querydinamica.ordenacao.ParametrosOrdenacao;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;

public class GeradorSqlDerby extends GeradorSqlAbstrata implements IGeradorSql {

	/**
	 * Column delimiter passed to SYSCS_IMPORT_TABLE, so bulk files must separate fields with '|'.
	 */
	private static final Object DELIMITADOR = "|";

	@Override
	public String getSqlAtualizarObjeto(IProvedorDeParametros parametros) {
		verificarParametrosAtualizarObjeto(parametros);
		String chave = null;
		// usaCache, cache and gerarChave come from GeradorSqlAbstrata; a cached string is returned
		// as is, and this method never stores one.
		if (usaCache) {
			chave = gerarChave("UPDATE", parametros);
			String queryStr = cache.get(chave);
			if (queryStr != null) {
				return queryStr;
			}
		}
		StringBuilder str = new StringBuilder("UPDATE ");
		str.append(parametros.getTabela());
		str.append(" SET ");
		// Auto-increment fields are skipped; e.g. fields id (auto) and nome with filter id = give
		// UPDATE P SET nome = ? WHERE id = ? in prepared mode.
		for (int i = 0; i < parametros.getCampos().size(); i++) {
			if (!parametros.getCampos().get(i).isAutoIncrement()) {
				str.append(parametros.getCampos().get(i).getId());
				str.append(" = ");
				str.append(parametros.isGerarSqlPreparado() ? "?" : getValorCampo(parametros.getCampos().get(i)));
				str.append(", ");
			}
		}
		// Removes the trailing ", ", which assumes at least one non-auto-increment field was
		// appended.
		str.delete(str.length() - 2, str.length());
		str.append(getFiltroWhere(parametros.getFiltros(), parametros.isGerarSqlPreparado()));
		return str.toString();
	}

	@Override
	public String getSqlDeleteObjeto(IProvedorDeParametros parametros) {
		verificarParametrosDeleteObjeto(parametros);
		String chave = null;
		if (usaCache) {
			chave = gerarChave("DELETE", parametros);
			String queryStr = cache.get(chave);
			if (queryStr != null) {
				return queryStr;
			}
		}
		StringBuilder str = new StringBuilder("DELETE FROM ");
		str.append(parametros.getTabela());
		// With no filters no WHERE is added, so the statement deletes every row of the table.
		str.append(getFiltroWhere(parametros.getFiltros(), parametros.isGerarSqlPreparado()));
		return str.toString();
	}

	@Override
	public String getSqlInserirObjeto(IProvedorDeParametros parametros) {
		verificarParametrosInserirObjeto(parametros);
		String chave = null;
		if (usaCache) {
			chave = gerarChave("INSERT", parametros);
			String queryStr = cache.get(chave);
			if (queryStr != null) {
				return queryStr;
			}
		}
		StringBuilder str = new StringBuilder("INSERT INTO ");
		str.append(parametros.getTabela());
		str.append(" (");
		for (int i = 0; i < parametros.getCampos().size(); i++) {
			if (!parametros.getCampos().get(i).isAutoIncrement()) {
				str.append(parametros.getCampos().get(i).getId());
				str.append(", ");
			}
		}
		str.delete(str.length() - 2, str.length());
		str.append(") VALUES (");
		// Both loops skip the same auto-increment fields, keeping columns and values aligned;
		// prepared placeholders are "? ", so two fields give VALUES (? , ? ).
		for (int i = 0; i < parametros.getCampos().size(); i++) {
			if (!parametros.getCampos().get(i).isAutoIncrement()) {
				str.append(parametros.isGerarSqlPreparado() ? "? " : getValorCampo(parametros.getCampos().get(i)));
				str.append(", ");
			}
		}
		str.delete(str.length() - 2, str.length());
		str.append(")");
		return str.toString();
	}

	@Override
	public String getSqlInserirEmLote(String nomeTabela, String nomeArquivo) {
		// Imports into schema APP with the table name uppercased and quotes in the file name
		// doubled; the two NULLs keep the default character delimiter and codeset, and the final 0
		// appends rows instead of replacing them. A null file name is written as the text null.
		StringBuilder str = new StringBuilder("CALL SYSCS_UTIL.SYSCS_IMPORT_TABLE ('");
		str.append("APP");
		str.append("','");
		str.append(nomeTabela.toUpperCase());
		str.append("','");
		str.append(nomeArquivo == null ? null : nomeArquivo.replace("'", "''"));
		str.append("','");
		str.append(DELIMITADOR);
		str.append("', NULL, NULL, 0)");
		return str.toString();
	}

	@Override
	public String getSqlSelecionarObjetos(IProvedorDeParametros parametros) {
		// Clauses follow SQL order: WHERE from the filters, GROUP BY, HAVING from the having
		// filters, then ORDER BY.
		StringBuilder str = new StringBuilder(getSqlSelectSimples(parametros));
		str.append(getFiltroWhere(parametros.getFiltros(), parametros.isGerarSqlPreparado()));
		if (parametros.getParametrosFuncaoAgrupamento() != null && !parametros.getParametrosFuncaoAgrupamento().isEmpty()) {
			str.append(" GROUP BY ");
			str.append(parametros.getParametrosFuncaoAgrupamento().get(0));
			for (int i = 1; i < parametros.getParametrosFuncaoAgrupamento().size(); i++) {
				str.append(", ");
				str.append(parametros.getParametrosFuncaoAgrupamento().get(i));
			}
		}
		str.append(getFiltroHaving(parametros.getParametrosHaving(), parametros.isGerarSqlPreparado()));
		if (parametros.getParametrosOrdenacaoConsulta() != null && !parametros.getParametrosOrdenacaoConsulta().isEmpty()) {
			str.append(" ORDER BY ");
			str.append(parametros.getParametrosOrdenacaoConsulta().get(0).getParametroFuncaoOrdenacao());
			EnumOrdenacaoConsulta ordem = parametros.getParametrosOrdenacaoConsulta().get(0).getOrdenacao();
			// A null direction adds no keyword, leaving the database default; any direction other
			// than ASCENDENTE gives DESC.
			if (ordem != null) {
				str.append(ordem == EnumOrdenacaoConsulta.ASCENDENTE ? " ASC" : " DESC");
			}
			for (int i = 1; i < parametros.getParametrosOrdenacaoConsulta().size(); i++) {
				str.append(", ");
				str.append(parametros.getParametrosOrdenacaoConsulta().get(i).getParametroFuncaoOrdenacao());
				ordem = parametros.getParametrosOrdenacaoConsulta().get(i).getOrdenacao();
				if (ordem != null) {
					str.append(ordem == EnumOrdenacaoConsulta.ASCENDENTE ? " ASC" : " DESC");
				}
			}
		}
		return str.toString();
	}

	@Override
	public String getSqlSelecionarObjetosPaginado(String sqlSemPaginacao, long numPagina, long qtdeObjetosPorPagina) {
		// Pages are zero-based: page 2 with 10 per page gives OFFSET 20 ROWS FETCH NEXT 10 ROWS
		// ONLY. Every ';' is removed first, including any inside literals.
		long offset =  numPagina * qtdeObjetosPorPagina;
		return sqlSemPaginacao.replace(";", "") + " OFFSET " + offset + " ROWS FETCH NEXT " + qtdeObjetosPorPagina + " ROWS ONLY";
	}

	@Override
	public String getSqlSelecionarObjetosPaginadoPreparado(String sqlSemPaginacao) {
		// The first placeholder is the offset and the second the page size.
		return sqlSemPaginacao.replace(";", "") + " OFFSET ? ROWS FETCH NEXT ? ROWS ONLY";
	}

	private StringBuilder getFiltroWhere(List<ParametroFiltro> filtro, boolean isGerarSqlPreparado) {
		return getFiltro(" WHERE ", filtro, isGerarSqlPreparado);
	}

	private StringBuilder getFiltroHaving(List<ParametroFiltro> filtro, boolean isGerarSqlPreparado) {
		return getFiltro(" HAVING ", filtro, isGerarSqlPreparado);
	}

	private StringBuilder getFiltro(String whereHaving, List<ParametroFiltro> filtro, boolean isGerarSqlPreparado) {
		// A null or empty list yields an empty builder, so no keyword is emitted; otherwise
		// conditions are joined with AND.
		if (filtro != null && !filtro.isEmpty()) {
			StringBuilder filtroStr = new StringBuilder(whereHaving);
			filtroStr.append(getComparador(filtro.get(0), isGerarSqlPreparado));
			for (int i = 1; i < filtro.size(); i++) {
				filtroStr.append(" AND ");
				filtroStr.append(getComparador(filtro.get(i), isGerarSqlPreparado));
			}
			return filtroStr;
		} else {
			return new StringBuilder();
		}
	}

	private StringBuilder getComparador(ParametroFiltro filtro, boolean isGerarSqlPreparado) {

		StringBuilder str = new StringBuilder(filtro.getId());
		if (filtro.getComparador() == (EnumComparadores.IGUAL)) {
			str.append(" = ");
		} else if (filtro.getComparador() == (EnumComparadores.DIFERENTE)) {
			str.append(" <> ");
		} else if (filtro.getComparador() == (EnumComparadores.MAIOR)) {
			str.append(" > ");
		} else if (filtro.getComparador() == (EnumComparadores.MAIORIGUAL)) {
			str.append(" >= ");
		} else if (filtro.getComparador() == (EnumComparadores.MENOR)) {
			str.append(" < ");
		} else if (filtro.getComparador() == (EnumComparadores.MENORIGUAL)) {
			str.append(" <= ");
		} else if (filtro.getComparador() == (EnumComparadores.LIKE)) {
			// LIKE drops the id already appended and compares case-insensitively: id nome with
			// text value ab% gives UPPER(nome) LIKE UPPER('ab%'); NOT LIKE stays case-sensitive.
			str.delete(0, str.length());
			str.append(" UPPER(" + filtro.getId() + ") LIKE UPPER(" + (isGerarSqlPreparado ? "?" : getValorFiltro(filtro)) + ")");
			return str;
		} else if (filtro.getComparador() == (EnumComparadores.NOTLIKE)) {
			str.append(" NOT LIKE ");
		} else if (filtro.getComparador() == (EnumComparadores.NULO)) {
			// IS NULL and IS NOT NULL take no value and no placeholder, so nothing may be bound
			// for them.
			return str.append(" IS NULL");
		} else if (filtro.getComparador() == (EnumComparadores.NAONULO)) {
			return str.append(" IS NOT NULL");
		} else if (filtro.getComparador() == (EnumComparadores.ENTRE)) {
			@SuppressWarnings("unchecked")
			List<Object> valores = (List<Object>) filtro.getValor();
			ParametroFiltro filtro0 = new ParametroFiltro(filtro.getId(), valores.get(0), filtro.getComparador());
			ParametroFiltro filtro1 = new ParametroFiltro(filtro.getId(), valores.get(1), filtro.getComparador());
			// os limites têm o tipo do campo, quando ele o tem (um Date num TIMESTAMP não vira DATE)
			if (filtro.getTipoDoCampo() != EnumTiposDeCampo.UNASSIGNED) {
				filtro0.setTipoDoCampo(filtro.getTipoDoCampo());
				filtro1.setTipoDoCampo(filtro.getTipoDoCampo());
			}
			str.append(" BETWEEN ");
			str.append(isGerarSqlPreparado ? "?" : getValorFiltro(filtro0));
			str.append(" AND ");
			str.append(isGerarSqlPreparado ? "?" : getValorFiltro(filtro1));
			return str.append("");
		} else {
			// Any other comparator, including null, is rejected.
			throw new ExcecaoParametroMalFormado();
		}

		return str.append(isGerarSqlPreparado ? "?" : getValorFiltro(filtro));
	}

	private StringBuilder getValorCampo(ParametroColunaValorTipo campo) {
		return getValor(campo.getTipoDoCampo(), campo.getValor());
	}

	private StringBuilder getValorFiltro(ParametroFiltro filtro) {
		return getValor(filtro.getTipoDoCampo(), filtro.getValor());
	}

	protected StringBuilder getValor(EnumTiposDeCampo tipo, Object valor) {
		// A null value becomes unquoted NULL whatever its type; a non-null value needs a non-null
		// tipo, since a switch on a null enum throws NullPointerException.
		if (valor == null) {
			return new StringBuilder("NULL");
		}
		switch (tipo) {
			case BIGINT:
			case BOOLEAN:
			case DECIMAL:
			case DOUBLE:
			case INTEGER:
			case REAL:
			case SMALLINT:
				// Numeric and boolean values are written unquoted from toString.
				return new StringBuilder(valor.toString());
			case DATE:
				// Date types need a java.util.Date and use the JDBC text forms in the JVM time
				// zone, e.g. DATE yyyy-mm-dd, TIMESTAMP yyyy-mm-dd hh:mm:ss.f.
				return new StringBuilder("'").append(new Date(((java.util.Date) valor).getTime()).toString()).append("'");
			case TIME:
				return new StringBuilder("'").append(new Time(((java.util.Date) valor).getTime()).toString()).append("'");
			case TIMESTAMP:
				return new StringBuilder("'").append(new Timestamp(((java.util.Date) valor).getTime()).toString()).append("'");
			default:
				// Every other type is quoted with single quotes doubled, so O'Neil becomes
				// 'O''Neil'.
				StringBuilder str = new StringBuilder("'");
				str.append(valor.toString().replaceAll("'", "''"));
				return str.append("'");
		}
	}

	@Override
	public String getSqlCountDeUmaConsulta(String sqlSemCount) {
		// Troca a lista de colunas do SELECT por COUNT(*) e descarta o ORDER BY (e o ';', como na paginação)
		sqlSemCount = sqlSemCount.replace(";", "");
		String sqlSemCountUpper = sqlSemCount.toUpperCase();
		// Uses the first SELECT, FROM and ORDER BY found in an uppercased copy; e.g. SELECT a, b
		// FROM t WHERE x ORDER BY a; becomes SELECT COUNT(*) FROM t WHERE x.
		int posicaoFinalDoSelect = sqlSemCountUpper.indexOf("SELECT") + 6;
		int posicaoInicialDoFrom = sqlSemCountUpper.indexOf("FROM");
		int posicaoInicialDoOrderBy = sqlSemCountUpper.indexOf("ORDER BY");
		if (sqlSemCountUpper.contains("GROUP BY")) {
			// cada grupo é uma linha da consulta: conta as linhas dela
			return "SELECT COUNT(*) FROM (" + sqlSemCount.substring(0, posicaoInicialDoOrderBy != -1 ? posicaoInicialDoOrderBy : sqlSemCount.length()) + ") X";
		}
		String sqlComCount = sqlSemCount.substring(0, posicaoFinalDoSelect) + " COUNT(*) ";

		if (posicaoInicialDoOrderBy != -1){
			sqlComCount += sqlSemCount.substring(posicaoInicialDoFrom, posicaoInicialDoOrderBy);
		} else {
			sqlComCount += sqlSemCount.substring(posicaoInicialDoFrom, sqlSemCount.length());			
		}
		
		return sqlComCount;
	}

	@Override
	public String getNullInsercaoEmLote() {
		return "";
	}

}
