package br.gov.tordetra.bdembutido.conexao.excecao;

import br.gov.tordetra.comum.mensagem.IProvedorMensagem;

/**
 * Checked exception for database failures; every constructor passes its message (and cause, when
 * given) to Exception, so standard cause chaining applies.
 */
public class ExcecaoBanco extends Exception {

    private static final long serialVersionUID = -6208886594060811277L;

    /**
     * Constrói a exceção a partir de uma mensagem de erro de um provedor.
     * 
     * @param provedorMensagem
     *            mensagem a ser associada à exceção.
     * @param excecaoOriginal
     *            exceção raiz.
     */
    public ExcecaoBanco(IProvedorMensagem provedorMensagem, Exception excecaoOriginal) {
	// The message provider is read once, here; a null provider fails with NullPointerException
	// before the exception exists.
	super(provedorMensagem.getMensagem(), excecaoOriginal);
    }

    /**
     * Constrói a exceção a partir de uma mensagem de erro de um provedor.
     * 
     * @param provedorMensagem
     *            mensagem a ser associada à exceção.
     */
    public ExcecaoBanco(final IProvedorMensagem provedorMensagem) {
	super(provedorMensagem.getMensagem());
    }

    /**
     * Constrói a execeção com sua mensagem de erro.
     * 
     * @param mensagem
     *            descritiva a respeito do erro.
     */
    public ExcecaoBanco(String mensagem) {
	super(mensagem);
    }

    /**
     * Constrói a execeção com sua mensagem de erro e a causa original da
     * execeção.
     * 
     * @param mensagem
     *            mensagem a ser associada à exceção.
     * @param excecaoOriginal
     *            excessão raiz.
     */
    public ExcecaoBanco(String mensagem, Throwable excecaoOriginal) {
	super(mensagem, excecaoOriginal);
    }

    /**
     * Constrói a exceção com uma excessão causadora original.
     * 
     * @param throwable
     */
    public ExcecaoBanco(final Throwable throwable) {
	// The message is copied from the cause, so it is null when the cause has no message.
	super(throwable.getMessage(), throwable);
    }

}
