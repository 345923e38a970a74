/*
 * Unchecked exception holding only a message and an optional cause, each constructor forwarding to
 * the matching RuntimeException constructor.
 */
package br.gov.tordetra.bdembutido.excecao;

import br.gov.tordetra.comum.mensagem.IProvedorMensagem;

public class ExcecaoConversorResultSetEmObjeto extends RuntimeException{

    public ExcecaoConversorResultSetEmObjeto() {
        super();
    }

    public ExcecaoConversorResultSetEmObjeto(String mensagem) {
        super(mensagem);
    }

    public ExcecaoConversorResultSetEmObjeto(String mensagem, Throwable excecaoOriginal) {
        super(mensagem, excecaoOriginal);
    }

    public ExcecaoConversorResultSetEmObjeto(Throwable excecaoOriginal) {
        super(excecaoOriginal);
    }

    /**
     * Formats the provider's message with argsMsg; the (Object[]) cast hands the strings over as
     * the format arguments themselves, so a pattern "%s in %s" with "a", "b" becomes "a in b".
     */
    public ExcecaoConversorResultSetEmObjeto(IProvedorMensagem provedorMensagem, String... argsMsg) {
        super(String.format(provedorMensagem.getMensagem(), (Object[]) argsMsg));
    }

    public ExcecaoConversorResultSetEmObjeto(IProvedorMensagem provedorMensagem, Throwable excecaoOriginal, String... argsMsg) {
        super(String.format(provedorMensagem.getMensagem(), (Object[]) argsMsg), excecaoOriginal);
    }
}
