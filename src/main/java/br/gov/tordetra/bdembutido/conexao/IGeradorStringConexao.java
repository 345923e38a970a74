package br.gov.tordetra.bdembutido.conexao;

/**
 * Gera a string de conexão default para o banco de dados utilizado
 */
public interface IGeradorStringConexao {
    /**
     * @param host
     * @param porta
     * @param nomeBanco
     * @param outrasConfiguracoes utilizadas para componentes de terceiros que possam necessitar de mais parâmetros na string de conexão.
     */
    public String getStringConexao(String host, String porta, String nomeBanco, String outrasConfiguracoes);
}
