package com.st.microxplorer.plugins.projectmanager.util;

/**
 *
 * @brief This interface defines the callback method to be used to
 * get the status of the code generation
 */
public interface ICodeGenerationStatus {
    
    /**
     * @fn public boolean doCallBackCheckEndCG (boolean bEnd)
     * @param bEnd : false means a code generation process has been
     *                     launched
     *               true means the code generation status has to be
     *                    retrieved
     * @return boolean : true means the code generation is still in progress
     *           false means the code generation has completed
     */
    public boolean doCallBackCheckEndCG (boolean bEnd);
    
}
