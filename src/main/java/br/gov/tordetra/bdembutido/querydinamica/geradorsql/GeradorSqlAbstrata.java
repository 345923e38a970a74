/*
 * Shared base for SQL generators. It checks the parameter provider before each CRUD command,
 * builds the head of a SELECT with its projected columns and aggregate functions, and derives
 * string keys for a query cache. getSql sends a command type to the matching IGeradorSql method.
 * The cache map and the usaCache flag are protected state that subclasses set up.
 * getSqlSelectSimples only reads from that cache and never stores its own result.
 */
package br.gov.tordetra.bdembutido.querydinamica.geradorsql;

import br.gov.tordetra.bdembutido.excecao.ExcecaoParametroMalFormado;
import br.gov.tordetra.bdembutido.querydinamica.EnumTiposDeComandosCrud;
import br.gov.tordetra.bdembutido.querydinamica.agregacao.EnumFuncoesAgregacao;
import br.gov.tordetra.bdembutido.querydinamica.agregacao.ParametrosAgregacao;
import br.gov.tordetra.bdembutido.querydinamica.campo.ParametroColunaValorTipo;
import br.gov.tordetra.bdembutido.querydinamica.filtro.ParametroFiltro;
import br.gov.tordetra.bdembutido.querydinamica.ordenacao.ParametrosOrdenacao;

import java.util.HashMap;
import java.util.List;

public abstract class GeradorSqlAbstrata {

    /**
     * Maps keys built by gerarChave to SQL text; it must be non-null whenever usaCache is true,
     * because getSqlSelectSimples calls get on it in that case.
     */
    protected HashMap<String, String> cache;
    protected boolean usaCache;

    /**
     * An update needs a non-empty table name and at least one field; any missing piece raises
     * ExcecaoParametroMalFormado.
     */
    protected void verificarParametrosAtualizarObjeto(IProvedorDeParametros parametros) {
        if (parametros == null || parametros.getTabela() == null || parametros.getTabela().length() == 0
                || (parametros.getCampos() == null) || parametros.getCampos().isEmpty()) {
            throw new ExcecaoParametroMalFormado();
        }
    }

    /**
     * A delete needs only the table name; fields and filters may be absent.
     */
    protected void verificarParametrosDeleteObjeto(IProvedorDeParametros parametros) {
        if (parametros == null || parametros.getTabela() == null || parametros.getTabela().length() == 0) {
            throw new ExcecaoParametroMalFormado();
        }
    }

    /**
     * Same rule as for an update: a table name plus at least one field to insert.
     */
    protected void verificarParametrosInserirObjeto(IProvedorDeParametros parametros) {
        if (parametros == null || parametros.getTabela() == null || parametros.getTabela().length() == 0
                || (parametros.getCampos() == null) || parametros.getCampos().isEmpty()) {
            throw new ExcecaoParametroMalFormado();
        }
    }

    /**
     * A select requires only the table; projection, aggregates and filters may all be null or
     * empty.
     */
    protected void verificarParametrosSelecionarObjetos(IProvedorDeParametros parametros) {
        if (parametros == null || parametros.getTabela() == null || parametros.getTabela().length() == 0) {
            throw new ExcecaoParametroMalFormado();
        }
    }

    /**
     * Builds 'SELECT <columns>, <aggregates> FROM <table>' with no WHERE, GROUP BY or ORDER BY.
     * Example: projection [id, nome], a COUNT with no parameters aliased total, and table pessoa
     * give 'SELECT id, nome, COUNT(*)  AS total FROM pessoa'.
     */
    protected String getSqlSelectSimples(IProvedorDeParametros parametros) {
        // Validation runs before the cache lookup, so a null provider fails with
        // ExcecaoParametroMalFormado instead of reaching gerarChave.
        this.verificarParametrosSelecionarObjetos(parametros);
        String chave = null;
        if (usaCache) {
            chave = gerarChave("SELECT", parametros);
            // On a hit the stored text is returned at once; on a miss the built string is returned
            // without being put into the cache.
            String queryStr = cache.get(chave);
            if (queryStr != null) {
                return queryStr;
            }
        }
        boolean temCampo = false;
        boolean temAgregacao = false;
        StringBuilder str = new StringBuilder("SELECT ");
        // The first column is appended on its own and the loop starts at index 1, so commas go
        // only between items.
        if (parametros.getParametrosProjecao() != null && !parametros.getParametrosProjecao().isEmpty()) {
            temCampo = true;
            str.append(parametros.getParametrosProjecao().get(0));
            for (int i = 1, size = parametros.getParametrosProjecao().size(); i < size; i++) {
                str.append(", ");
                str.append(parametros.getParametrosProjecao().get(i));
            }
        }
        if (parametros.getFuncaoAgregacao() != null && !parametros.getFuncaoAgregacao().isEmpty()) {
            temAgregacao = true;
            // A separator is added only when columns came first; otherwise the select list would
            // start with a comma.
            if (temCampo) {
                str.append(", ");
            }
            str.append(getFuncaoAgregacao(parametros.getFuncaoAgregacao().get(0)));
            for (int i = 1, size = parametros.getFuncaoAgregacao().size(); i < size; i++) {
                str.append(", ");
                str.append(getFuncaoAgregacao(parametros.getFuncaoAgregacao().get(i)));
            }
        }
        // With neither columns nor aggregates the query projects every column.
        if (!temCampo && !temAgregacao) {
            str.append("*");
        }
        str.append(" FROM ");
        return str.append(parametros.getTabela()).toString();
    }

    /**
     * Renders one aggregate spec. With SUM and parameters [a, b] it yields 'SUM(a) ,SUM(b)'
     * followed once by the alias; with no parameters it yields 'SUM(*) ' followed by the alias.
     */
    private StringBuilder getFuncaoAgregacao(ParametrosAgregacao parametrosAgregacao) {
        // The alias clause is empty when no mnemonic is given, so the function result appears
        // without a name.
        String mnemonicoFuncaoAgregacao = parametrosAgregacao.getMnemonicoDoRetornoDaFuncao() == null ? "" : " AS "
                + parametrosAgregacao.getMnemonicoDoRetornoDaFuncao();

        if (parametrosAgregacao.getParametrosFuncaoAgregacao() != null
                && !parametrosAgregacao.getParametrosFuncaoAgregacao().isEmpty()) {
            String agregador = getAgregacao(parametrosAgregacao.getFuncaoAgregacao());
            StringBuilder agregacaoStr = new StringBuilder(agregador);
            agregacaoStr.append("(");
            agregacaoStr.append(parametrosAgregacao.getParametrosFuncaoAgregacao().get(0));
            agregacaoStr.append(")");
            for (int i = 1, size = parametrosAgregacao.getParametrosFuncaoAgregacao().size(); i < size; i++) {
                agregacaoStr.append(" ,");
                agregacaoStr.append(agregador);
                agregacaoStr.append("(");
                agregacaoStr.append(parametrosAgregacao.getParametrosFuncaoAgregacao().get(i));
                agregacaoStr.append(")");
            }
            agregacaoStr.append(mnemonicoFuncaoAgregacao);
            return agregacaoStr;
        } else {
            return new StringBuilder(getAgregacao(parametrosAgregacao.getFuncaoAgregacao()) + "(*) "
                    + mnemonicoFuncaoAgregacao);
        }
    }

    /**
     * Maps each of the five listed constants to the SQL keyword of the same name.
     */
    private String getAgregacao(EnumFuncoesAgregacao agregacao) {
        switch (agregacao) {
            case AVG:
                return "AVG";
            case COUNT:
                return "COUNT";
            case MAX:
                return "MAX";
            case MIN:
                return "MIN";
            case SUM:
                return "SUM";
            default:
                return null;
        }
    }

    /**
     * Passes the provider unchanged to the IGeradorSql method that matches the command type; a
     * type outside the four cases returns null.
     */
    public static String getSql(EnumTiposDeComandosCrud tipoComando, IGeradorSql geradorSql,
                                IProvedorDeParametros provedorParametros) {
        switch (tipoComando) {
            case SELECT:
                return geradorSql.getSqlSelecionarObjetos(provedorParametros);
            case INSERT:
                return geradorSql.getSqlInserirObjeto(provedorParametros);
            case UPDATE:
                return geradorSql.getSqlAtualizarObjeto(provedorParametros);
            case DELETE:
                return geradorSql.getSqlDeleteObjeto(provedorParametros);
        }
        return null;
    }

    /**
     * Joins with underscores the operation, schema and table, then every field, WHERE filter,
     * HAVING filter, aggregate, grouping column and ordering, in list order. Example: SELECT on
     * schema s and table t, with one IGUAL filter on id in prepared mode, gives
     * 'SELECT_s_t_id_IGUAL_?'.
     */
    protected String gerarChave(String operacao, IProvedorDeParametros parametros) {
        // In prepared mode each value becomes '?', so queries that differ only in values share one
        // key; otherwise the toString of each value goes into the key, which then requires every
        // value to be non-null.
        boolean isGerarSqlPreparado = parametros.isGerarSqlPreparado();
        StringBuilder chave = new StringBuilder(operacao);
        chave.append("_");
        chave.append(parametros.getNomeSchema());
        chave.append("_");
        chave.append(parametros.getTabela());
        // Null lists are skipped rather than rejected, since select providers may leave out
        // fields, filters and the other parts.
        List<ParametroColunaValorTipo> campos = parametros.getCampos();
        if (campos != null) {
            for (ParametroColunaValorTipo campo : campos) {
                chave.append("_");
                chave.append(campo.getId());
                chave.append("_");
                chave.append(isGerarSqlPreparado ? "?" : campo.getValor().toString());
            }
        }
        List<ParametroFiltro> filtrosWhere = parametros.getFiltros();
        if (filtrosWhere != null) {
            for (ParametroFiltro filtro : filtrosWhere) {
                chave.append("_");
                chave.append(filtro.getId());
                chave.append("_");
                // The comparator goes into the key, so the same column tested with IGUAL or
                // DIFERENTE produces different keys.
                chave.append(filtro.getComparador().toString());
                chave.append("_");
                chave.append(isGerarSqlPreparado ? "?" : filtro.getValor().toString());
            }
        }
        List<ParametroFiltro> filtrosHaving = parametros.getParametrosHaving();
        if (filtrosHaving != null) {
            for (ParametroFiltro filtro : filtrosHaving) {
                chave.append("_");
                chave.append(filtro.getId());
                chave.append("_");
                chave.append(filtro.getComparador().toString());
                chave.append("_");
                chave.append(isGerarSqlPreparado ? "?" : filtro.getValor().toString());
            }
        }
        List<ParametrosAgregacao> agregacoes = parametros.getFuncaoAgregacao();
        if (agregacoes != null) {
            // Each aggregate adds its function name followed by each of its parameter names.
            for (ParametrosAgregacao agregacao : agregacoes) {
                chave.append("_");
                chave.append(agregacao.getFuncaoAgregacao().toString());
                List<String> parametrosAgregacao = agregacao.getParametrosFuncaoAgregacao();
                // agregações sem parâmetros, como COUNT(*), não têm lista
                if (parametrosAgregacao != null) {
                    for (String parametroAgregacao : parametrosAgregacao) {
                        chave.append("_");
                        chave.append(parametroAgregacao);
                    }
                }
            }
        }
        List<String> agrupamentos = parametros.getParametrosFuncaoAgrupamento();
        if (agrupamentos != null) {
            for (String agrupamento : agrupamentos) {
                chave.append("_");
                chave.append(agrupamento);
            }
        }
        List<ParametrosOrdenacao> ordenacoes = parametros.getParametrosOrdenacaoConsulta();
        if (ordenacoes != null) {
            // Each ordering adds the text of its getOrdenacao value and then its column or
            // expression.
            for (ParametrosOrdenacao ordenacao : ordenacoes) {
                chave.append("_");
                chave.append(ordenacao.getOrdenacao().toString());
                chave.append("_");
                chave.append(ordenacao.getParametroFuncaoOrdenacao());
            }
        }
        return chave.toString();
    }
}
