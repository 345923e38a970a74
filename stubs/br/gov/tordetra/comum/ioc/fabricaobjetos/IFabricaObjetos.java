/*
 * Substituto (stubs/) da biblioteca comum do fabricante, br.gov.tordetra.comum, que nenhum
 * repositório serve: escrito a partir dos chamadores do bdembutido, só com os membros que eles usam.
 */
package br.gov.tordetra.comum.ioc.fabricaobjetos;

/**
 * Fábrica de objetos com injeção de dependências.
 */
public interface IFabricaObjetos {

    /**
     * @return instância da classe, com as suas dependências injetadas
     */
    Object getInstancia(Class classe);

    /**
     * @return o valor mapeado para o nome
     */
    Object getInstancia(String nome);

    /**
     * @return instância criada pelo construtor que aceita os parâmetros, com os campos @Inject injetados
     */
    Object getInstancia(Class classe, Object... parametros);

    /**
     * @return instância criada pelo construtor com os tipos dados, com os campos @Inject injetados
     */
    Object getInstancia(Class classe, Class[] classesParametrosConstrutor, Object... parametros);
}
