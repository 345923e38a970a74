/*
 * Extends ExcecaoBanco rather than RuntimeException, so code catching ExcecaoBanco also catches
 * it; unlike the other exceptions here it has no no-argument constructor, so each instance is
 * built with a message or a cause.
 */
package br.gov.tordetra.bdembutido.excecao;

import br.gov.tordetra.bdembutido.conexao.excecao.ExcecaoBanco;
import br.gov.tordetra.comum.mensagem.IProvedorMensagem;

public class ExcecaoRegistroCorrompido extends ExcecaoBanco {

    public ExcecaoRegistroCorrompido(String mensagem) {
        super(mensagem);
    }

    public ExcecaoRegistroCorrompido(String mensagem, Throwable excecaoOriginal) {
        super(mensagem, excecaoOriginal);
    }

    public ExcecaoRegistroCorrompido(Throwable excecaoOriginal) {
        super(excecaoOriginal);
    }


    /**
     * Formats the provider's pattern with argsMsg before passing the text to ExcecaoBanco.
     */
    public ExcecaoRegistroCorrompido(IProvedorMensagem provedorMensagem, String... argsMsg) {
        super(String.format(provedorMensagem.getMensagem(), (Object[]) argsMsg));
    }

    public ExcecaoRegistroCorrompido(IProvedorMensagem provedorMensagem, Throwable excecaoOriginal, String... argsMsg) {
        super(String.format(provedorMensagem.getMensagem(), (Object[]) argsMsg), excecaoOriginal);
    }

}
