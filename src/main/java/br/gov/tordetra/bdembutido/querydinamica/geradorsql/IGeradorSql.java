package br.gov.tordetra.bdembutido.querydinamica.geradorsql;

import br.gov.tordetra.bdembutido.excecao.ExcecaoParametroMalFormado;

/**
 * SQL text generator for CRUD commands. The select, update and delete results are headers to which
 * further clauses are appended. In the paging methods, offset is the number of rows skipped and
 * quantidade the maximum returned, so offset 2 with quantidade 4 covers rows 3 to 6.
 */
public interface IGeradorSql {
    public String getSqlInserirEmLote(String template, String subQuery);

    public String getNullInsercaoEmLote();

    /**
     * Gera a string à ser utilizada para inserir objetos. Exemplo: INSERT INTO
     * tabela (id, coluna) VALUES (1, 'A')
     *
     * @param parametros os parâmetros para a inserção do objeto
     * @return a string com o cabeçalho Sql da inserção do objeto
     */
    public String getSqlInserirObjeto(IProvedorDeParametros parametros)
            throws ExcecaoParametroMalFormado;

    /**
     * Gera a string à ser utilizada para atualizar objetos. Exemplo: UPDATE
     * tabela SET id = 1, coluna = 'A'
     *
     * @param parametros os parâmetros para a atualização do objeto
     * @return a string com o cabeçalho à ser utilizado na atualização (com os setters)
     */
    public String getSqlAtualizarObjeto(IProvedorDeParametros parametros)
            throws ExcecaoParametroMalFormado;

    /**
     * Gera a string à ser utilizada para deletar objetos. Exemplo: DELETE FROM
     * tabela WHERE
     *
     * @param parametros os parâmetros para a deleção do objeto
     * @return a string com o cabeçalho à ser utilizado na deleção (sem o WHERE)
     */
    public String getSqlDeleteObjeto(IProvedorDeParametros parametros)
            throws ExcecaoParametroMalFormado;

    /**
     * Gera a string à ser utilizada para selecionar objetos. Exemplo: SELECT *
     * FROM tabela
     *
     * @param parametros os parâmetros para a seleção dos objetos
     * @return a string com o cabeçalho do select
     */
    public String getSqlSelecionarObjetos(IProvedorDeParametros parametros)
            throws ExcecaoParametroMalFormado;

    /**
     * Devolve uma string para realizar a paginação de uma consulta preparada
     * select. Por exemplo, 'select * from pessoa' retorna 'select * from pessoa limit ?
     * offset ?'.
     *
     * @return String para paginação em sql preparado
     */
    public String getSqlSelecionarObjetosPaginadoPreparado(String sql);

    /**
     * Devolve uma sql para paginar uma consulta. Por exemplo, "select * from
     * pessoa" passando 2 e 4 como parâmetros retornaria algo como "select * from
     * pessoa LIMIT 4 OFFSET 2"
     *
     * @param sql        o sql a ser modificado
     */
    public String getSqlSelecionarObjetosPaginado(String sql, long offset,
                                                  long quantidade);

    /**
     * Devolve uma string para realizar um count(*) de uma sql existente. Por exemplo,
     * \"select * from pessoa\" devolveria 'select count(*) from (select * from
     * pessoa ) x'
     */
    public String getSqlCountDeUmaConsulta(String sql);
}
