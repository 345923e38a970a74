package br.gov.tordetra.bdembutido.querydinamica.geradorsql;

import br.gov.tordetra.bdembutido.querydinamica.agregacao.ParametrosAgregacao;
import br.gov.tordetra.bdembutido.querydinamica.campo.ParametroColunaValorTipo;
import br.gov.tordetra.bdembutido.querydinamica.filtro.ParametroFiltro;
import br.gov.tordetra.bdembutido.querydinamica.ordenacao.ParametrosOrdenacao;

import java.util.List;

/**
 * Interface para os parâmetros de inserção, seleção, remoção e atualização de
 * objetos. Nesses parâmetros, geralmente os campos de tabelas, tabelas etc. passados
 * como string devem conter apenas o nome, salvo quando no campo contiver uma função.
 */
public interface IProvedorDeParametros extends IProvedorDeParametrosBase {

    /**
     * The schema enters the cache key, and a null schema appears there as 'null'. The table must
     * be non-empty for every command, and campos must be non-empty for insert and update. Null
     * lists are skipped when building the key and the SELECT header. With no projection and no
     * aggregates, the header selects '*'.
     */
    String getNomeSchema();

    /**
     * @return a tabela a ser operada
     */
    String getTabela();

    /**
     * @return as funções de agregações a serem utilizadas
     */
    List<ParametrosAgregacao> getFuncaoAgregacao();

    /**
     * Quando a função for de seleção, essa função pode a ser null. Caso contrário,
     * não pode ser nula e deve ter pelo menos um elemento.
     *
     * @return os campos a serem operados
     */
    List<ParametroColunaValorTipo> getCampos();

    /**
     * Caso não contenha parâmetros, esse return pode ser null
     *
     * @return os parâmetros para a função WHERE quando houver
     */
    List<ParametroFiltro> getFiltros();

    /**
     * Devolve os parâmetros alvo para projeção em SELECT. O que normalmente é um * caso
     * seja nulo, caso contrário, devem ser as colunas desejadas
     *
     * @return os nomes das colunas a projetar
     */
    List<String> getParametrosProjecao();

    /**
     * @return os parâmetros para ordenação da consulta
     */
    List<ParametrosOrdenacao> getParametrosOrdenacaoConsulta();

    /**
     * @return as colunas para agrupar os dados
     */
    List<String> getParametrosFuncaoAgrupamento();

    /**
     * Caso não houver um agrupamento deve ser retornado nulo, caso contrário deve
     * retornar os filtros do agrupamento
     *
     * @return os parâmetros da função 'HAVING'
     */
    List<ParametroFiltro> getParametrosHaving();

}
