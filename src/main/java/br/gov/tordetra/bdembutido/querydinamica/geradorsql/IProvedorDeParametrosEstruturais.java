package br.gov.tordetra.bdembutido.querydinamica.geradorsql;

import br.gov.tordetra.bdembutido.querydinamica.criacaotabela.ParametrosChavePrimaria;
import br.gov.tordetra.bdembutido.querydinamica.criacaotabela.ParametrosColuna;
import br.gov.tordetra.bdembutido.querydinamica.criacaotabela.ParametrosIndice;
import br.gov.tordetra.bdembutido.querydinamica.criacaotabela.ParametrosUnicidade;

import java.util.List;
import java.util.Map;

public interface IProvedorDeParametrosEstruturais extends IProvedorDeParametrosBase {

    /**
     * The table name must be non-empty for every structural check. Columns are required for table
     * creation and index definitions for index creation, as GeradorSqlEstruturalAbstrata checks.
     */
    String getNomeSchema();

    /**
     * @return o nome da tabela à ser modificada
     */
    String getNomeTabela();

    /**
     * Retorna os parâmetros das colunas a serem criadas
     *
     * @return Retorna os parâmetros das colunas a serem criadas
     */
    List<ParametrosColuna> getParametrosColunas();

    /**
     * Retorna os parâmetros dados para a criação de uma chave primária
     *
     * @return os parâmetros dados para a criação de uma chave primária
     */
    ParametrosChavePrimaria getParametrosChavePrimaria();

    /**
     * Retorna os parâmetros para a criação dos índices
     *
     * @return os parâmetros para a criação de índices
     */
    List<ParametrosIndice> getParametrosIndices();

    /**
     * Retorna os parâmetros para as unicidades
     */
    List<ParametrosUnicidade> getParametrosUnicidade();

    Map<String, Object> getOutrosAtributos();

    void adicionarAtributo(String string, Object object);
}
