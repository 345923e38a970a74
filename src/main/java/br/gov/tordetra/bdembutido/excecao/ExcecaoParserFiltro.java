/*
 * Unchecked exception whose constructors only forward a message, a cause, or a provider-formatted
 * message to RuntimeException.
 */
package br.gov.tordetra.bdembutido.excecao;

import br.gov.tordetra.comum.mensagem.IProvedorMensagem;

public class ExcecaoParserFiltro extends RuntimeException{

    public ExcecaoParserFiltro() {
        super();
    }

    public ExcecaoParserFiltro(String mensagem) {
        super(mensagem);
    }

    public ExcecaoParserFiltro(String mensagem, Throwable excecaoOriginal) {
        super(mensagem, excecaoOriginal);
    }

    public ExcecaoParserFiltro(Throwable excecaoOriginal) {
        super(excecaoOriginal);
    }

    /**
     * The provider supplies the format pattern and argsMsg supplies its values; a provider
     * returning null would make String.format throw a NullPointerException instead.
     */
    public ExcecaoParserFiltro(IProvedorMensagem provedorMensagem, String... argsMsg) {
        super(String.format(provedorMensagem.getMensagem(), (Object[]) argsMsg));
    }

    public ExcecaoParserFiltro(IProvedorMensagem provedorMensagem, Throwable excecaoOriginal, String... argsMsg) {
        super(String.format(provedorMensagem.getMensagem(), (Object[]) argsMsg), excecaoOriginal);
    }
}
